/*
 * Replacement of the app's backend: traffic info and the highway services. Event counts per kind
 * (C035, from the road part's road_events.json, the articles and the user reports), the articles and
 * their pages (C041/C042, traffic_tips.json), the user reports (C011, C923: navi_reports.json and every
 * report M009 stores), the simple map and each road's traffic on it (C029/C039), the hotline and rescue
 * numbers (C997), the weather along a road and in a city (C051/C050), the neighbouring areas' links
 * (C052), toll-station guides and nearby businesses (C068, api/road/bizlist), the economical speeds
 * (api/road/drivestation), violation cases by plate (api/common/queryfreewaycase) and the toll between
 * two stations (the fixed toll host's TaskService.svc/gaosu/queryToll), computed from the shortest
 * way between them along the roads of roadpoi.json and from the vehicle type, axles and weight.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class Traffic {
	private static final String[][] REPORT_TYPES = { { "1015001", "拥堵" }, { "1015002", "事故" },
			{ "1015003", "施工" }, { "1015004", "遗洒" }, { "1015005", "积水" }, { "1015006", "管制" } };
	/** Passenger classes (type 1): name and yuan per km. */
	private static final String[] CLASSES = { "一类客车（7座及以下）", "二类客车（8-19座）", "三类客车（20-39座）",
			"四类客车（40座及以上）", "五类（大型专项作业车）" };
	private static final double[] CLASS_RATES = { 0.5, 0.75, 1.0, 1.25, 1.5 };
	/** Truck types 2-5: name and yuan per ton and km. */
	private static final String[] TRUCKS = { "", "", "货车", "区域满载", "全国满载", "集装箱优惠" };
	private static final double[] TRUCK_RATES = { 0, 0, 0.09, 0.08, 0.075, 0.06 };

	private final BackendServer server;
	private final JsonArray tips;
	private final JsonObject services;
	private final JsonObject weather;
	private final JsonArray cases;
	private final JsonObject drive;
	private final JsonArray roads;
	private final JsonArray pois;
	private final JsonArray maps;
	private final JsonArray mapRoads;
	private final String appkey;
	/** The user reports, oldest first (the drive part's seed, then every report stored). */
	private final List<JsonObject> reports = new ArrayList<JsonObject>();

	Traffic(BackendServer server) throws IOException {
		this.server = server;
		tips = server.read("traffic_tips.json").getAsJsonArray();
		services = server.read("traffic_services.json").getAsJsonObject();
		weather = server.read("traffic_weather.json").getAsJsonObject();
		cases = server.read("traffic_illegal.json").getAsJsonArray();
		drive = server.read("traffic_drive.json").getAsJsonObject();
		roads = server.read("roadold.json").getAsJsonObject().getAsJsonArray("data");
		pois = server.read("roadpoi.json").getAsJsonObject().getAsJsonArray("data");
		maps = server.read("simplemaps.json").getAsJsonObject().getAsJsonArray("data");
		mapRoads = server.read("simplemaproadold.json").getAsJsonObject().getAsJsonArray("data");
		appkey = server.read("sync.json").getAsJsonObject().getAsJsonObject("androidkey").get("remark").getAsString();
		for (JsonElement r : server.read("navi_reports.json").getAsJsonArray()) {
			reports.add(r.getAsJsonObject());
		}
		Map<String, BackendServer.Route> f = server.fun;
		f.put("C035", p -> eventCount());
		f.put("C041", p -> BackendServer.ok(tips(BackendServer.arg(p, "newstype"))));
		f.put("C042", this::tipPage);
		f.put("C011", this::reportList);
		f.put("C923", this::reportList);
		f.put("C029", p -> BackendServer.ok(maps));
		f.put("C039", p -> BackendServer.ok(mapTraffic()));
		f.put("C997", p -> BackendServer.ok(services.get("phones")));
		f.put("C051", this::roadWeatherIds);
		f.put("C050", this::cityWeather);
		f.put("C052", p -> BackendServer.ok(services.get("nearareas")));
		f.put("C068", this::stationGuide);
		final BackendServer.Route store = f.get("M009");
		if (store != null) {
			// the drive part stores a report; it is listed here too
			f.put("M009", p -> stored(p, store.answer(p)));
		}
		Map<String, BackendServer.Route> h = server.host;
		h.put("api/road/bizlist", this::businesses);
		h.put("api/road/drivestation", p -> appkey.equals(BackendServer.arg(p, "appkey"))
				? BackendServer.hostOk(speeds(), "") : BackendServer.hostFail("appkey无效"));
		h.put("api/common/queryfreewaycase", this::violations);
		h.put("TaskService.svc/gaosu/queryToll", this::toll);
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static double num(JsonObject o, String key) {
		try {
			return Double.parseDouble(s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- events and articles ----

	/** The road events (the road part's data file); none while it is missing. */
	private JsonArray events() throws IOException {
		if (!new File(server.dataDir, "road_events.json").exists()) {
			return new JsonArray();
		}
		JsonElement data = server.read("road_events.json");
		return data.isJsonArray() ? data.getAsJsonArray() : data.getAsJsonObject().getAsJsonArray("data");
	}

	private int countEvents(String type, String roadoldid) throws IOException {
		int n = 0;
		for (JsonElement e : events()) {
			JsonObject ev = e.getAsJsonObject();
			if (s(ev, "eventtype").equals(type) && (roadoldid == null || s(ev, "roadoldid").equals(roadoldid))) {
				n++;
			}
		}
		return n;
	}

	/** Event0 articles, Event1 major events, Event2 planned works, Event3 user reports. */
	private synchronized JsonObject eventCount() throws IOException {
		JsonObject o = new JsonObject();
		o.addProperty("status", "ok");
		o.addProperty("Event0", String.valueOf(tips("1011013").size()));
		o.addProperty("Event1", String.valueOf(countEvents("1006001", null)));
		o.addProperty("Event2", String.valueOf(countEvents("1006002", null)));
		o.addProperty("Event3", String.valueOf(reports.size()));
		return o;
	}

	private JsonArray tips(String newstype) {
		JsonArray list = new JsonArray();
		for (JsonElement e : tips) {
			JsonObject t = e.getAsJsonObject();
			if (s(t, "newstype").equals(newstype)) {
				JsonObject o = new JsonObject();
				for (String key : new String[] { "id", "title", "poiid", "jpgurl" }) {
					o.addProperty(key, s(t, key));
				}
				list.add(o);
			}
		}
		return list;
	}

	private JsonObject tipPage(Map<String, String> p) {
		String id = BackendServer.arg(p, "newid");
		for (JsonElement e : tips) {
			if (s(e.getAsJsonObject(), "id").equals(id)) {
				JsonObject page = new JsonObject();
				page.addProperty("html", s(e.getAsJsonObject(), "html"));
				JsonArray data = new JsonArray();
				data.add(page);
				return BackendServer.ok(data);
			}
		}
		return BackendServer.fail("没有该资讯");
	}

	/** The simple maps' roads with their event and works counts. */
	private JsonArray mapTraffic() throws IOException {
		JsonArray list = new JsonArray();
		for (JsonElement e : mapRoads) {
			JsonObject at = e.getAsJsonObject();
			String id = s(at, "roadoldid");
			for (JsonElement r : roads) {
				if (s(r.getAsJsonObject(), "roadoldid").equals(id)) {
					JsonObject o = new JsonObject();
					o.addProperty("mapid", s(at, "mapid"));
					o.addProperty("roadoldid", id);
					o.addProperty("shortname", s(r.getAsJsonObject(), "shortname"));
					o.addProperty("x", s(at, "x"));
					o.addProperty("y", s(at, "y"));
					o.addProperty("event", String.valueOf(countEvents("1006001", id)));
					o.addProperty("construction", String.valueOf(countEvents("1006002", id)));
					list.add(o);
				}
			}
		}
		return list;
	}

	// ---- user reports ----

	private synchronized JsonObject stored(Map<String, String> p, JsonObject answer) {
		if ("ok".equals(s(answer, "status"))) {
			String id = s(answer, "data");
			JsonObject r = new JsonObject();
			r.addProperty("id", id);
			for (String key : new String[] { "userid", "username", "eventtype", "content", "occplace", "latitude",
					"longitude" }) {
				r.addProperty(key, BackendServer.arg(p, key));
			}
			r.addProperty("occtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			r.addProperty("filename", BackendServer.arg(p, "file").isEmpty() ? "" : "{base}report/" + id + ".png");
			reports.add(r);
		}
		return answer;
	}

	/**
	 * The reports, newest first: all of them (C011 fetchReport, pageid "0"), one user's (C923, userid),
	 * or a page of 10 (C011 with coor_x/coor_y, pageid 1, 2, …).
	 */
	private synchronized JsonObject reportList(Map<String, String> p) {
		String userid = BackendServer.arg(p, "userid");
		List<JsonObject> all = new ArrayList<JsonObject>(reports);
		Collections.reverse(all);
		all.sort((a, b) -> s(b, "occtime").compareTo(s(a, "occtime")));
		JsonArray list = new JsonArray();
		for (JsonObject r : all) {
			if (!p.containsKey("userid") || s(r, "userid").equals(userid)) {
				list.add(report(r));
			}
		}
		String pageid = BackendServer.arg(p, "pageid");
		int page = pageid.matches("\\d+") ? Integer.parseInt(pageid) : 0;
		if (page > 0) {
			JsonArray part = new JsonArray();
			for (int i = (page - 1) * 10; i < Math.min(list.size(), page * 10); i++) {
				part.add(list.get(i));
			}
			list = part;
		}
		return BackendServer.ok(list);
	}

	private JsonObject report(JsonObject r) {
		JsonObject o = new JsonObject();
		String type = s(r, "eventtype");
		for (String[] t : REPORT_TYPES) {
			if (t[0].equals(type)) {
				type = t[1];
			}
		}
		o.addProperty("username", s(r, "username"));
		o.addProperty("occtime", s(r, "occtime"));
		o.addProperty("eventtype", type);
		o.addProperty("remark", s(r, "content"));
		o.addProperty("filename", s(r, "filename").replace("{base}", server.base()));
		o.addProperty("iconfile", "");
		o.addProperty("occplace", s(r, "occplace"));
		o.addProperty("latitude", s(r, "latitude"));
		o.addProperty("longitude", s(r, "longitude"));
		o.addProperty("coor_x", s(r, "longitude"));
		o.addProperty("coor_y", s(r, "latitude"));
		return o;
	}

	// ---- services ----

	private JsonObject roadWeatherIds(Map<String, String> p) {
		JsonArray list = new JsonArray();
		JsonElement codes = weather.getAsJsonObject("roads").get(BackendServer.arg(p, "roadoldid"));
		if (codes != null) {
			for (JsonElement code : codes.getAsJsonArray()) {
				JsonObject o = new JsonObject();
				o.add("citycode", code);
				list.add(o);
			}
		}
		return BackendServer.ok(list);
	}

	private JsonObject cityWeather(Map<String, String> p) {
		for (JsonElement e : weather.getAsJsonArray("cities")) {
			if (s(e.getAsJsonObject(), "citycode").equals(BackendServer.arg(p, "citycode"))) {
				return BackendServer.ok(e);
			}
		}
		return BackendServer.fail("暂无该城市天气");
	}

	private JsonObject stationGuide(Map<String, String> p) {
		JsonElement guide = services.getAsJsonObject("guides").get(BackendServer.arg(p, "poiid"));
		if (guide == null) {
			return BackendServer.fail("暂无该站出口指引");
		}
		JsonArray data = new JsonArray();
		data.add(guide);
		return BackendServer.ok(data);
	}

	/** Businesses matching every field sent non-empty: type, lineid, stationid, fwqid. */
	private JsonObject businesses(Map<String, String> p) {
		if (!appkey.equals(BackendServer.arg(p, "appkey"))) {
			return BackendServer.hostFail("appkey无效");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : services.getAsJsonArray("businesses")) {
			JsonObject b = e.getAsJsonObject();
			boolean match = true;
			for (String key : new String[] { "type", "lineid", "stationid", "fwqid" }) {
				String want = BackendServer.arg(p, key);
				match &= want.isEmpty() || want.equals(s(b, key));
			}
			if (match) {
				JsonObject o = b.deepCopy();
				o.addProperty("lineId", s(b, "lineid"));
				o.addProperty("stationId", s(b, "stationid"));
				o.addProperty("fwqId", s(b, "fwqid"));
				list.add(o);
			}
		}
		return BackendServer.hostOk(list, "");
	}

	/** Each model's speed on each segment: the lower of its best speed and the segment's limit. */
	private JsonObject speeds() {
		JsonObject result = new JsonObject();
		result.add("updatetime", drive.get("updatetime"));
		JsonArray models = new JsonArray();
		JsonArray speeds = new JsonArray();
		for (JsonElement e : drive.getAsJsonArray("models")) {
			JsonObject m = e.getAsJsonObject();
			JsonObject model = new JsonObject();
			for (String key : new String[] { "id", "name", "description" }) {
				model.addProperty(key, s(m, key));
			}
			models.add(model);
			for (JsonElement l : drive.getAsJsonArray("limits")) {
				JsonObject limit = l.getAsJsonObject();
				for (String direction : new String[] { "1", "2" }) {
					JsonObject sp = new JsonObject();
					sp.addProperty("modelid", s(m, "id"));
					sp.addProperty("direction", direction);
					sp.addProperty("startstake", s(limit, "startstake"));
					sp.addProperty("endstake", s(limit, "endstake"));
					sp.addProperty("speed_empty", String.valueOf((int) Math.min(num(m, "empty"), num(limit, "limit"))));
					sp.addProperty("speed_full", String.valueOf((int) Math.min(num(m, "full"), num(limit, "limit"))));
					speeds.add(sp);
				}
			}
		}
		result.add("models", models);
		result.add("stations", drive.get("stations"));
		result.add("speeds", speeds);
		return result;
	}

	private JsonObject violations(Map<String, String> p) {
		if (!appkey.equals(BackendServer.arg(p, "appkey"))) {
			return BackendServer.hostFail("appkey无效");
		}
		String plate = BackendServer.arg(p, "vehplate");
		if (plate.isEmpty()) {
			return BackendServer.hostFail("请输入车牌号码");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : cases) {
			JsonObject c = e.getAsJsonObject();
			if (s(c, "vehplate").equalsIgnoreCase(plate) && s(c, "vehcolor").equals(BackendServer.arg(p, "vehcolor"))) {
				JsonObject o = c.deepCopy();
				o.remove("vehplate");
				o.remove("vehcolor");
				list.add(o);
			}
		}
		return BackendServer.hostOk(list, list.size() == 0 ? "没有违法记录" : "");
	}

	// ---- toll ----

	/** The toll station with this station code, or null. */
	private JsonObject station(String code) {
		for (JsonElement e : pois) {
			JsonObject poi = e.getAsJsonObject();
			if (!code.isEmpty() && s(poi, "pointtype").equals("1002001") && s(poi, "stationcode").equals(code)) {
				return poi;
			}
		}
		return null;
	}

	private String roadName(String roadoldid) {
		for (JsonElement r : roads) {
			if (s(r.getAsJsonObject(), "roadoldid").equals(roadoldid)) {
				return s(r.getAsJsonObject(), "newcode") + s(r.getAsJsonObject(), "shortname");
			}
		}
		return "";
	}

	/**
	 * The shortest way between two points along the roads (Dijkstra): consecutive points of a road are
	 * their mileage apart, interchanges of the same name join two roads. Returns the points passed, or
	 * null when there is no way.
	 */
	private List<JsonObject> way(JsonObject from, JsonObject to, double[] length) {
		int n = pois.size();
		List<JsonObject> nodes = new ArrayList<JsonObject>();
		for (JsonElement e : pois) {
			nodes.add(e.getAsJsonObject());
		}
		double[] dist = new double[n];
		int[] prev = new int[n];
		boolean[] done = new boolean[n];
		for (int i = 0; i < n; i++) {
			dist[i] = Double.MAX_VALUE;
			prev[i] = -1;
		}
		dist[nodes.indexOf(from)] = 0;
		for (int k = 0; k < n; k++) {
			int u = -1;
			for (int i = 0; i < n; i++) {
				if (!done[i] && dist[i] < Double.MAX_VALUE && (u < 0 || dist[i] < dist[u])) {
					u = i;
				}
			}
			if (u < 0) {
				break;
			}
			done[u] = true;
			JsonObject a = nodes.get(u);
			for (int v = 0; v < n; v++) {
				JsonObject b = nodes.get(v);
				double d = -1;
				if (v != u && s(a, "roadoldid").equals(s(b, "roadoldid")) && neighbours(a, b)) {
					d = Math.abs(num(a, "miles") - num(b, "miles"));
				} else if (v != u && s(a, "pointtype").equals("1002003") && s(b, "pointtype").equals("1002003")
						&& s(a, "name").equals(s(b, "name"))) {
					d = 0;
				}
				if (d >= 0 && dist[u] + d < dist[v]) {
					dist[v] = dist[u] + d;
					prev[v] = u;
				}
			}
		}
		int end = nodes.indexOf(to);
		if (dist[end] == Double.MAX_VALUE) {
			return null;
		}
		length[0] = dist[end];
		LinkedList<JsonObject> path = new LinkedList<JsonObject>();
		for (int i = end; i >= 0; i = prev[i]) {
			path.addFirst(nodes.get(i));
		}
		return path;
	}

	/** Two points of one road with no point of that road between them. */
	private boolean neighbours(JsonObject a, JsonObject b) {
		double lo = Math.min(num(a, "miles"), num(b, "miles"));
		double hi = Math.max(num(a, "miles"), num(b, "miles"));
		for (JsonElement e : pois) {
			JsonObject c = e.getAsJsonObject();
			if (c != a && c != b && s(c, "roadoldid").equals(s(a, "roadoldid")) && num(c, "miles") > lo
					&& num(c, "miles") < hi) {
				return false;
			}
		}
		return true;
	}

	/** "A收费站—G50渝东高速—东环立交—G5001绕城高速—B收费站": the stations and the roads taken. */
	private String routeText(List<JsonObject> path) {
		StringBuilder text = new StringBuilder(s(path.get(0), "name"));
		String road = "";
		for (int i = 1; i < path.size(); i++) {
			JsonObject poi = path.get(i);
			if (!s(poi, "roadoldid").equals(road)) {
				road = s(poi, "roadoldid");
				if (i > 1) {
					text.append("—").append(s(path.get(i - 1), "name"));
				}
				text.append("—").append(roadName(road));
			}
		}
		return text.append("—").append(s(path.get(path.size() - 1), "name")).toString();
	}

	/**
	 * type 1: one row per passenger class; types 2-5: the truck's row, charged by weight (the part above
	 * its axles' legal load at three times the rate). 年票 (annuity) cars of the first class pay nothing.
	 */
	private JsonObject toll(Map<String, String> p) {
		JsonObject start = station(BackendServer.arg(p, "startStationCode"));
		JsonObject end = station(BackendServer.arg(p, "endStationCode"));
		if (start == null) {
			return BackendServer.fail("未找到起点收费站");
		}
		if (end == null) {
			return BackendServer.fail("未找到终点收费站");
		}
		if (start == end) {
			return BackendServer.fail("起点和终点相同");
		}
		double[] km = new double[1];
		List<JsonObject> path = way(start, end, km);
		if (path == null) {
			return BackendServer.fail("两站之间没有路线");
		}
		String type = BackendServer.arg(p, "type");
		JsonArray rows = new JsonArray();
		if (type.equals("1")) {
			for (int i = 0; i < CLASSES.length; i++) {
				long fee = Math.round(km[0] * CLASS_RATES[i]);
				rows.add(row(path, km[0], CLASSES[i], i == 0 ? 0 : fee, fee));
			}
		} else if (type.matches("[2-5]")) {
			String shaft = BackendServer.arg(p, "shaft");
			if (!shaft.matches("\\d+(\\+\\d+)+")) {
				return BackendServer.fail("轴型无效：" + shaft);
			}
			double weight;
			try {
				weight = Double.parseDouble(BackendServer.arg(p, "weight"));
			} catch (NumberFormatException e) {
				weight = 0;
			}
			if (weight <= 0) {
				return BackendServer.fail("请输入重量");
			}
			int axles = shaft.replace("+", "").length();
			double limit = axles <= 2 ? 18 : axles == 3 ? 27 : axles == 4 ? 36 : axles == 5 ? 43 : 49;
			double rate = TRUCK_RATES[Integer.parseInt(type)];
			long fee = Math.round(km[0] * (Math.min(weight, limit) * rate + Math.max(0, weight - limit) * rate * 3));
			String model = TRUCKS[Integer.parseInt(type)] + " " + shaft + "（" + axles + "轴） "
					+ (weight == Math.floor(weight) ? String.valueOf((long) weight) : String.valueOf(weight)) + "吨";
			rows.add(row(path, km[0], model, fee, fee));
		} else {
			return BackendServer.fail("车辆类型无效");
		}
		return BackendServer.ok(rows);
	}

	private JsonObject row(List<JsonObject> path, double km, String model, long annuity, long nonAnnuity) {
		JsonObject o = new JsonObject();
		String route = routeText(path);
		o.addProperty("routedtail", route);
		o.addProperty("splitroadstationcomb", route);
		o.addProperty("routeLength", String.valueOf(Math.round(km * 10) / 10.0));
		o.addProperty("miles", String.valueOf(Math.round(km * 1000)));
		o.addProperty("models", model);
		o.addProperty("annuity", String.valueOf(annuity));
		o.addProperty("nonAnnuity", String.valueOf(nonAnnuity));
		return o;
	}
}
