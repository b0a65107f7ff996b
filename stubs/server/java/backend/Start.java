/*
 * Replacement of the app's backend: the start part (start.json). The splash adverts (C030) and the
 * pictures they and the home carousel point to (/advert/<name>.png, drawn here for each name
 * listed); the home carousel and more usage guides, added to Traffic's articles (C041 by newstype,
 * C042 a page by id: this class must be built after Traffic, whose answers it extends); the home
 * ticker notices (C012); the ask-me questions (C014), matched against the weather cities
 * (traffic_weather.json), the toll stations and service areas (roadpoi.json), the roads
 * (roadold.json) and the screen keywords; the push roads per member (C019 list, M015 add, M016
 * delete), kept in memory; the update log (C069); the user agreement page (/app/agreement.htm).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class Start {
	private final BackendServer server;
	private final JsonObject data;
	private final JsonArray roads;
	private final JsonArray pois;
	private final JsonArray cities;
	private final JsonObject roadCities;
	/** The push roads (roadoldid) each member (uid) asked for. */
	private final Map<String, Set<String>> pushes = new HashMap<String, Set<String>>();

	Start(BackendServer server) throws IOException {
		this.server = server;
		data = server.read("start.json").getAsJsonObject();
		roads = server.read("roadold.json").getAsJsonObject().getAsJsonArray("data");
		pois = server.read("roadpoi.json").getAsJsonObject().getAsJsonArray("data");
		JsonObject weather = server.read("traffic_weather.json").getAsJsonObject();
		cities = weather.getAsJsonArray("cities");
		roadCities = weather.getAsJsonObject("roads");
		Map<String, BackendServer.Route> f = server.fun;
		f.put("C030", p -> adverts());
		f.put("C012", p -> BackendServer.ok(data.get("notices")));
		f.put("C069", p -> BackendServer.ok(data.get("log")));
		f.put("C014", p -> ask(BackendServer.arg(p, "question")));
		f.put("C019", this::pushRoads);
		f.put("M015", this::addPush);
		f.put("M016", this::deletePush);
		server.host.put("app/agreement.htm", p -> {
			JsonObject page = new JsonObject();
			page.add("#text", data.get("agreement"));
			return page;
		});
		final BackendServer.Route articles = f.get("C041");
		final BackendServer.Route pages = f.get("C042");
		f.put("C041", p -> sites(BackendServer.arg(p, "newstype"), articles == null ? null : articles.answer(p)));
		f.put("C042", p -> {
			JsonObject site = site(BackendServer.arg(p, "newid"));
			if (site != null) {
				JsonObject page = new JsonObject();
				page.add("html", site.get("html"));
				JsonArray list = new JsonArray();
				list.add(page);
				return BackendServer.ok(list);
			}
			return pages == null ? BackendServer.fail("没有该页面") : pages.answer(p);
		});
	}

	private static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	/** C030: one row whose url lists the splash pictures, comma-separated. */
	private JsonObject adverts() {
		StringBuilder urls = new StringBuilder();
		for (JsonElement name : data.getAsJsonArray("adverts")) {
			urls.append(urls.length() == 0 ? "" : ",").append(server.base()).append("advert/")
					.append(name.getAsString()).append(".png");
		}
		JsonObject row = new JsonObject();
		row.addProperty("url", urls.toString());
		JsonArray list = new JsonArray();
		list.add(row);
		return BackendServer.ok(list);
	}

	private JsonObject site(String id) {
		for (JsonElement e : data.getAsJsonArray("sites")) {
			if (s(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** C041: the other articles of this newstype, then ours, without their pages. */
	private JsonObject sites(String newstype, JsonObject others) {
		JsonArray list = new JsonArray();
		if (others != null && others.get("data").isJsonArray()) {
			list.addAll(others.getAsJsonArray("data"));
		}
		for (JsonElement e : data.getAsJsonArray("sites")) {
			JsonObject site = e.getAsJsonObject().deepCopy();
			if (s(site, "newstype").equals(newstype)) {
				site.remove("html");
				list.add(site);
			}
		}
		return BackendServer.ok(list);
	}

	/**
	 * C014: a city's weather (cmd 3, its citycode), toll stations and service areas (cmd 2, poiids),
	 * roads (cmd 1, roadoldids), or a word that opens a screen (cmd 4).
	 */
	private JsonObject ask(String question) {
		if (question.isEmpty()) {
			return BackendServer.fail("请输入您的问题");
		}
		String q = question.toUpperCase();
		List<String> roadIds = new ArrayList<String>();
		for (JsonElement e : roads) {
			JsonObject road = e.getAsJsonObject();
			String name = s(road, "shortname");
			if (q.contains(s(road, "roadoldcode").toUpperCase()) || q.contains(name)
					|| q.contains(name.replace("高速", ""))) {
				roadIds.add(s(road, "roadoldid"));
			}
		}
		if (q.contains("天气")) {
			for (JsonElement e : cities) {
				if (q.contains(s(e.getAsJsonObject(), "city"))) {
					return command("3", s(e.getAsJsonObject(), "citycode"));
				}
			}
			if (!roadIds.isEmpty() && roadCities.has(roadIds.get(0))) {
				return command("3", roadCities.getAsJsonArray(roadIds.get(0)).get(0).getAsString());
			}
			return BackendServer.fail("暂无该地天气信息，请说出城市名，如“永川天气”");
		}
		List<String> poiIds = new ArrayList<String>();
		for (JsonElement e : pois) {
			JsonObject poi = e.getAsJsonObject();
			String name = s(poi, "name");
			String place = name.replaceAll("(收费站|服务区|停车区|加油站|立交)$", "");
			if (q.contains(name) || (place.length() >= 2 && q.contains(place))) {
				poiIds.add(s(poi, "poiid"));
			}
		}
		if (!poiIds.isEmpty()) {
			return command("2", String.join(",", poiIds));
		}
		if (!roadIds.isEmpty()) {
			return command("1", String.join(",", roadIds));
		}
		for (JsonElement e : data.getAsJsonArray("keywords")) {
			for (JsonElement word : e.getAsJsonObject().getAsJsonArray("words")) {
				if (q.contains(word.getAsString().toUpperCase())) {
					return command("4", s(e.getAsJsonObject(), "cmd"));
				}
			}
		}
		return BackendServer.fail("抱歉，没有找到“" + question + "”的相关信息");
	}

	private static JsonObject command(String cmd, String remark) {
		JsonObject o = new JsonObject();
		o.addProperty("cmd", cmd);
		o.addProperty("remark", remark);
		return BackendServer.ok(o);
	}

	private boolean member(String uid) {
		for (JsonElement e : server.accounts.users) {
			if (!uid.isEmpty() && s(e.getAsJsonObject(), "uid").equals(uid)) {
				return true;
			}
		}
		return false;
	}

	private JsonObject road(String id) {
		for (JsonElement e : roads) {
			if (s(e.getAsJsonObject(), "roadoldid").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private Set<String> pushes(String uid) {
		Set<String> set = pushes.get(uid);
		if (set == null) {
			set = new LinkedHashSet<String>();
			pushes.put(uid, set);
		}
		return set;
	}

	/** C019: the roads this member gets pushes for, as roadold rows. */
	private JsonObject pushRoads(Map<String, String> p) {
		String uid = BackendServer.arg(p, "userid");
		if (!member(uid)) {
			return BackendServer.fail("用户不存在");
		}
		JsonArray list = new JsonArray();
		for (String id : pushes(uid)) {
			list.add(road(id));
		}
		return BackendServer.ok(list);
	}

	private JsonObject addPush(Map<String, String> p) {
		String uid = BackendServer.arg(p, "userid");
		String id = BackendServer.arg(p, "roadoldid");
		if (!member(uid)) {
			return BackendServer.fail("用户不存在");
		}
		if (road(id) == null) {
			return BackendServer.fail("没有该路段");
		}
		pushes(uid).add(id);
		return BackendServer.ok(new JsonPrimitive(""));
	}

	private JsonObject deletePush(Map<String, String> p) {
		String uid = BackendServer.arg(p, "userid");
		if (!member(uid)) {
			return BackendServer.fail("用户不存在");
		}
		if (!pushes(uid).remove(BackendServer.arg(p, "roadoldid"))) {
			return BackendServer.fail("未订制该路段的推送");
		}
		return BackendServer.ok(new JsonPrimitive(""));
	}

	/** The picture at /advert/<name>.png: a coloured panel with a white band; null for a name no advert lists. */
	byte[] picture(String path) throws IOException {
		String name = path.substring("/advert/".length(), path.length() - ".png".length());
		List<String> names = new ArrayList<String>();
		for (JsonElement e : data.getAsJsonArray("adverts")) {
			names.add(e.getAsString());
		}
		for (JsonElement e : data.getAsJsonArray("sites")) {
			String url = s(e.getAsJsonObject(), "jpgurl");
			if (!url.isEmpty()) {
				names.add(url.replaceAll(".*/advert/|\\.png$", ""));
			}
		}
		int n = names.indexOf(name);
		if (n < 0) {
			return null;
		}
		Color[] colors = { new Color(30, 111, 191), new Color(46, 139, 87), new Color(240, 140, 30) };
		BufferedImage img = new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(colors[n % colors.length]);
		g.fillRect(0, 0, 480, 270);
		g.setColor(Color.WHITE);
		g.fillRect(40, 110 + n * 10, 400, 30);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
