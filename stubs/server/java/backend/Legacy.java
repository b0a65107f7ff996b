/*
 * Replacement of the app's backend: what the older screens ask. The old member calls (UserWS function
 * codes: C003 login, M001 register, M024 name and phone, M010 password, M002 logout) on the members
 * of Accounts; the ETC card service etc.ashx (bindUser, queryObuInfo, queryTrafficInfo, queryMonthFee)
 * on the ETC accounts of etc.json and their cards and trips in etc_cars.json; the 一卡通 service
 * UnitTollAPI/index.php (its news and its outlets near a position, legacy_ytcard.json); and the toll
 * of a route asked by POI ids, answered by Traffic's toll with the route's POI ids and the five
 * passenger fees added; and the road's line the road map asks of an outside directions service
 * (maps/api/directions/xml), drawn through the stations of roadpoi.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Legacy {
	private static final String TOLL = "TaskService.svc/gaosu/queryToll";
	private final Accounts accounts;
	private final JsonObject cars;
	private final JsonArray pois;
	private final JsonArray news;
	private final JsonArray sites;

	Legacy(BackendServer server) throws IOException {
		accounts = server.accounts;
		cars = server.read("etc_cars.json").getAsJsonObject();
		pois = server.read("roadpoi.json").getAsJsonObject().getAsJsonArray("data");
		JsonObject yt = server.read("legacy_ytcard.json").getAsJsonObject();
		news = yt.getAsJsonArray("news");
		sites = yt.getAsJsonArray("sites");
		Map<String, BackendServer.Route> f = server.fun;
		f.put("C003", this::login);
		f.put("M001", this::register);
		f.put("M024", this::modifyNick);
		f.put("M010", this::modifyPwd);
		f.put("M002", p -> user(p) == null ? BackendServer.fail("用户不存在") : BackendServer.ok(new JsonObject()));
		f.put("etc.ashx", this::etc);
		server.host.put("UnitTollAPI/index.php", this::unitToll);
		server.host.put("maps/api/directions/xml", this::directions);
		BackendServer.Route byCodes = server.host.get(TOLL);
		if (byCodes != null) {
			server.host.put(TOLL, p -> tollByPoi(byCodes, p));
		}
	}

	private static String s(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- old member calls (UserWS) ----

	/** The member with this uid ("userid" of the old calls). */
	private JsonObject user(Map<String, String> p) {
		for (JsonElement e : accounts.users) {
			if (s(e.getAsJsonObject(), "uid").equals(BackendServer.arg(p, "userid"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The old screens log in by e-mail (or account) with the password as typed, or its MD5. */
	private JsonObject login(Map<String, String> p) {
		JsonObject u = accounts.find(BackendServer.arg(p, "email"));
		String pwd = BackendServer.arg(p, "password");
		if (u == null || pwd.isEmpty() || !(s(u, "pwd").equals(pwd) || s(u, "pwd").equals(md5(pwd)))) {
			return BackendServer.fail("用户名或密码错误");
		}
		JsonObject r = new JsonObject();
		r.addProperty("userid", s(u, "uid"));
		r.addProperty("ucode", s(u, "ucode"));
		r.addProperty("username", s(u, "uname"));
		r.addProperty("phone", s(u, "phone"));
		r.addProperty("email", s(u, "email"));
		r.addProperty("level", s(u, "ulevel"));
		r.addProperty("type", s(u, "utype"));
		r.addProperty("uscore", s(u, "uscore"));
		r.addProperty("bindetc", !s(u, "bindetc").isEmpty());
		return BackendServer.ok(r);
	}

	/** username and email are the same e-mail; password is already the MD5. */
	private JsonObject register(Map<String, String> p) {
		String email = BackendServer.arg(p, "email");
		String pwd = BackendServer.arg(p, "password");
		if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+") || pwd.isEmpty()) {
			return BackendServer.fail("邮箱或密码无效");
		}
		if (accounts.find(email) != null) {
			return BackendServer.fail("该邮箱已被注册");
		}
		accounts.newUser(email, pwd, BackendServer.arg(p, "username").replaceAll("@.*", ""), "", email, "");
		return BackendServer.ok(new JsonPrimitive("注册成功"));
	}

	private JsonObject modifyNick(Map<String, String> p) {
		JsonObject u = user(p);
		if (u == null) {
			return BackendServer.fail("用户不存在");
		}
		u.addProperty("uname", BackendServer.arg(p, "username"));
		u.addProperty("phone", BackendServer.arg(p, "phone"));
		return BackendServer.ok(new JsonPrimitive("修改成功"));
	}

	/** The old and new passwords come as typed. */
	private JsonObject modifyPwd(Map<String, String> p) {
		JsonObject u = user(p);
		if (u == null) {
			return BackendServer.fail("用户不存在");
		}
		if (!s(u, "pwd").equals(md5(BackendServer.arg(p, "oldpsw")))) {
			return BackendServer.fail("原密码错误");
		}
		if (BackendServer.arg(p, "newpsw").isEmpty()) {
			return BackendServer.fail("请输入新密码");
		}
		u.addProperty("pwd", md5(BackendServer.arg(p, "newpsw")));
		return BackendServer.ok(new JsonPrimitive("修改成功"));
	}

	// ---- the ETC card service (etc.ashx), status "0" on success ----

	private static JsonObject etcOk(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "0");
		o.add("data", data);
		return o;
	}

	private static JsonObject etcFail(String text) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "1");
		o.addProperty("data", text);
		return o;
	}

	private JsonObject etc(Map<String, String> p) throws IOException {
		String cardno = BackendServer.arg(p, "cardno");
		String custno = null;
		JsonObject car = null;
		for (Map.Entry<String, JsonElement> e : cars.entrySet()) {
			for (JsonElement c : e.getValue().getAsJsonObject().getAsJsonArray("cars")) {
				if (s(c.getAsJsonObject(), "cardno").equals(cardno)) {
					custno = e.getKey();
					car = c.getAsJsonObject();
				}
			}
		}
		JsonObject customer = custno == null ? null : accounts.etc(custno);
		// the card's holder is known by the certificate number
		if (customer == null || !s(customer, "certid").equalsIgnoreCase(BackendServer.arg(p, "certid"))) {
			return etcFail("卡号或证件号不正确");
		}
		switch (BackendServer.arg(p, "method")) {
		case "bindUser":
			// and by the name, which the app sends GBK-encoded in the query
			if (!s(customer, "custname").equals(gbkField(p, "custname"))) {
				return etcFail("姓名不正确");
			}
			JsonObject data = new JsonObject();
			data.add("customer", customer(customer));
			data.add("obu", obu(custno, car));
			return etcOk(data);
		case "queryObuInfo":
			return etcOk(obu(custno, car));
		case "queryTrafficInfo":
			return trips(custno, car, p);
		case "queryMonthFee":
			return monthFee(custno, car, p);
		default:
			return etcFail("未知的方法");
		}
	}

	/** A field of the query as sent, decoded as GBK ("" when it was not sent). */
	private static String gbkField(Map<String, String> p, String key) throws IOException {
		for (String pair : BackendServer.arg(p, "?raw").split("&")) {
			if (pair.startsWith(key + "=")) {
				return URLDecoder.decode(pair.substring(key.length() + 1), "GBK").trim();
			}
		}
		return "";
	}

	private static JsonObject customer(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("custno", s(c, "custno"));
		o.addProperty("custname", s(c, "custname"));
		o.addProperty("certtype", s(c, "certtype"));
		o.addProperty("certid", s(c, "certid"));
		o.addProperty("bankname", "");
		o.addProperty("trantype", "");
		o.addProperty("accttype", "");
		o.addProperty("custphone", s(c, "phone"));
		o.addProperty("custaddr", "");
		o.addProperty("bindnums", "1");
		o.addProperty("regtype", "");
		o.addProperty("regdatetime", "");
		o.addProperty("status", "1");
		return o;
	}

	private static JsonObject obu(String custno, JsonObject car) {
		JsonObject o = new JsonObject();
		String[] keys = { "vehclass", "vehengine", "etcagio", "regdatetime", "vehcustclass", "vehsizel", "vehsizew",
				"vehsizeh", "wheelnum", "axisnum", "wheelbase", "tonseat" };
		for (String key : keys) {
			o.addProperty(key, "");
		}
		o.addProperty("custno", custno);
		o.addProperty("cardno", s(car, "cardno"));
		o.addProperty("cardname", s(car, "cardname"));
		o.addProperty("vehplate", s(car, "vehplate"));
		o.addProperty("vehcolor", s(car, "vehcolor"));
		o.addProperty("vehmark", s(car, "vehmark"));
		for (String key : new String[] { "begindate", "enddate", "cardtype", "cardflag" }) {
			o.addProperty(key, s(car, key));
		}
		o.addProperty("obuflag", "1");
		o.addProperty("obuid", "OBU" + s(car, "cardno").substring(Math.max(0, s(car, "cardno").length() - 8)));
		o.addProperty("status", "1");
		return o;
	}

	/** The car's trips, each dated "ago" months back on its "day" (as Etc dates them). */
	private List<JsonObject> passages(String custno, JsonObject car) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : cars.getAsJsonObject(custno).getAsJsonArray("passages")) {
			JsonObject t = e.getAsJsonObject();
			if (s(t, "vehplate").equals(s(car, "vehplate")) && s(t, "vehcolor").equals(s(car, "vehcolor"))) {
				YearMonth month = YearMonth.now().minusMonths(t.get("ago").getAsInt());
				LocalDate day = month.atDay(Math.min(t.get("day").getAsInt(), month.lengthOfMonth()));
				JsonObject row = new JsonObject();
				row.addProperty("date", (day.isAfter(LocalDate.now()) ? LocalDate.now() : day).toString());
				row.addProperty("endatetime", s(row, "date") + " " + s(t, "in"));
				row.addProperty("exdatetime", s(row, "date") + " " + s(t, "out"));
				row.addProperty("ensfz", s(t, "ensfz"));
				row.addProperty("exsfz", s(t, "exsfz"));
				row.addProperty("fee", s(t, "fee"));
				list.add(row);
			}
		}
		return list;
	}

	/** Trips from begindate to enddate (yyyy-MM-dd, at most 7 days apart). */
	private JsonObject trips(String custno, JsonObject car, Map<String, String> p) {
		LocalDate begin;
		LocalDate end;
		try {
			begin = LocalDate.parse(BackendServer.arg(p, "begindate"));
			end = LocalDate.parse(BackendServer.arg(p, "enddate"));
		} catch (DateTimeParseException e) {
			return etcFail("日期格式不正确");
		}
		if (end.isBefore(begin) || begin.plusDays(7).isBefore(end)) {
			return etcFail("查询时间间隔应在7天之内");
		}
		JsonArray rows = new JsonArray();
		for (JsonObject t : passages(custno, car)) {
			LocalDate day = LocalDate.parse(s(t, "date"));
			if (!day.isBefore(begin) && !day.isAfter(end)) {
				t.remove("date");
				rows.add(t);
			}
		}
		return etcOk(rows);
	}

	/** The car's fees in a month (yyyy-MM). */
	private JsonObject monthFee(String custno, JsonObject car, Map<String, String> p) {
		String month = BackendServer.arg(p, "month");
		if (!month.matches("\\d{4}-\\d{2}")) {
			return etcFail("月份格式不正确");
		}
		BigDecimal fee = BigDecimal.ZERO;
		for (JsonObject t : passages(custno, car)) {
			if (s(t, "date").startsWith(month)) {
				fee = fee.add(new BigDecimal(s(t, "fee")));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("vehplate", s(car, "vehplate"));
		o.addProperty("month", month);
		o.addProperty("fee", fee.setScale(2).toPlainString());
		return etcOk(o);
	}

	// ---- the 一卡通 service: index.php?/<path> ----

	private JsonObject unitToll(Map<String, String> p) {
		if (p.containsKey("/device/deviceRegister")) {
			return BackendServer.arg(p, "deviceuid").isEmpty() ? BackendServer.fail("设备号为空")
					: BackendServer.ok(new JsonObject());
		}
		if (p.containsKey("/news/fetchUnitTollNews")) {
			return BackendServer.ok(news);
		}
		if (p.containsKey("/news/fetchNewsContentById")) {
			for (JsonElement e : news) {
				if (s(e.getAsJsonObject(), "id").equals(BackendServer.arg(p, "id"))) {
					return BackendServer.ok(e);
				}
			}
			return BackendServer.fail("没有该资讯");
		}
		if (p.containsKey("/unittollsite/getNearSite") || p.containsKey("/unittollsite/querySite")) {
			return nearSites(p);
		}
		return BackendServer.fail("未知的接口");
	}

	/** Outlets within 30 km of lat/lon (or, querySite, whose kind or name holds keyword), nearest first. */
	private JsonObject nearSites(Map<String, String> p) {
		double lat;
		double lon;
		try {
			lat = Double.parseDouble(BackendServer.arg(p, "lat"));
			lon = Double.parseDouble(BackendServer.arg(p, "lon"));
		} catch (NumberFormatException e) {
			return BackendServer.fail("位置无效");
		}
		String keyword = BackendServer.arg(p, "keyword");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : sites) {
			JsonObject site = e.getAsJsonObject().deepCopy();
			double km = distance(lat, lon, Double.parseDouble(s(site, "arealat")), Double.parseDouble(s(site, "arealon")));
			boolean match = keyword.isEmpty() || s(site, "areaname").contains(keyword) || s(site, "areatype").contains(keyword);
			if (km <= 30 && match) {
				site.addProperty("dis", String.format("%.1f", km));
				found.add(site);
			}
		}
		found.sort((a, b) -> Double.compare(Double.parseDouble(s(a, "dis")), Double.parseDouble(s(b, "dis"))));
		JsonArray rows = new JsonArray();
		for (JsonObject site : found) {
			rows.add(site);
		}
		return BackendServer.ok(rows);
	}

	/** Kilometres between two positions. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		return BackendServer.metres(lat1, lon1, lat2, lon2) / 1000;
	}

	// ---- the toll of a route asked by POI ids ----

	private JsonObject tollPoi(String poiid) {
		for (JsonElement e : pois) {
			JsonObject poi = e.getAsJsonObject();
			if (s(poi, "poiid").equals(poiid) && s(poi, "pointtype").equals("1002001")) {
				return poi;
			}
		}
		return null;
	}

	/**
	 * Station codes go to Traffic's toll as they are. Two toll-station POI ids are turned into their
	 * codes, and Traffic's five passenger rows into one route: miles (metres), money1-money5, the
	 * route's POI ids (splitroadstationcomb) and roads (splitroadcomb).
	 */
	private JsonObject tollByPoi(BackendServer.Route byCodes, Map<String, String> p) throws Exception {
		JsonObject start = tollPoi(BackendServer.arg(p, "startStationCode"));
		JsonObject end = tollPoi(BackendServer.arg(p, "endStationCode"));
		if (start == null || end == null || !BackendServer.arg(p, "type").equals("1")) {
			return byCodes.answer(p);
		}
		Map<String, String> q = new HashMap<String, String>(p);
		q.put("startStationCode", s(start, "stationcode"));
		q.put("endStationCode", s(end, "stationcode"));
		JsonObject reply = byCodes.answer(q);
		if (!s(reply, "status").equals("ok")) {
			return reply;
		}
		JsonArray classes = reply.getAsJsonArray("data");
		JsonObject route = classes.get(0).getAsJsonObject().deepCopy();
		for (int i = 0; i < classes.size(); i++) {
			route.addProperty("money" + (i + 1), s(classes.get(i).getAsJsonObject(), "nonAnnuity"));
		}
		// the route text is "station—road—interchange—road—…—station"
		StringBuilder ids = new StringBuilder();
		StringBuilder roads = new StringBuilder();
		for (String part : s(route, "routedtail").split("—")) {
			String id = null;
			for (JsonElement e : pois) {
				if (s(e.getAsJsonObject(), "name").equals(part)) {
					id = s(e.getAsJsonObject(), "poiid");
					break;
				}
			}
			StringBuilder to = id != null ? ids : roads;
			to.append(to.length() > 0 ? "," : "").append(id != null ? id : part);
		}
		route.addProperty("splitroadstationcomb", ids.toString());
		route.addProperty("splitroadcomb", roads.toString());
		route.addProperty("flagstationno", "0");
		JsonArray rows = new JsonArray();
		rows.add(route);
		return BackendServer.ok(rows);
	}

	// ---- the road's line ----

	/**
	 * Replaces the outside directions service (maps/api/directions/xml?origin=lat,lon&destination=lat,lon)
	 * the road map draws its line from. The route goes from origin through the stations of the road whose
	 * stations lie nearest to both ends (each within 2 km), in order between them, to destination; when
	 * no road fits, the straight line. Its points come in the standard polyline encoding (1e5) under
	 * overview_polyline, with <status>OK</status>; origin or destination not a position gives
	 * INVALID_REQUEST. The reply is XML text.
	 */
	private JsonObject directions(Map<String, String> p) {
		double[] from = latLon(BackendServer.arg(p, "origin"));
		double[] to = latLon(BackendServer.arg(p, "destination"));
		JsonObject reply = new JsonObject();
		String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n";
		if (from == null || to == null) {
			reply.addProperty("#text", head + " <status>INVALID_REQUEST</status>\n</DirectionsResponse>\n");
			return reply;
		}
		Map<String, List<JsonObject>> roads = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonElement e : pois) {
			JsonObject poi = e.getAsJsonObject();
			roads.computeIfAbsent(s(poi, "roadoldid"), k -> new ArrayList<JsonObject>()).add(poi);
		}
		List<JsonObject> via = new ArrayList<JsonObject>();
		double best = Double.MAX_VALUE;
		for (List<JsonObject> road : roads.values()) {
			road.sort(Comparator.comparingInt(poi -> poi.get("seq").getAsInt()));
			int i = nearest(road, from);
			int j = nearest(road, to);
			double a = distance(from[0], from[1], lat(road.get(i)), lon(road.get(i)));
			double b = distance(to[0], to[1], lat(road.get(j)), lon(road.get(j)));
			if (i != j && a <= 2 && b <= 2 && a + b < best) {
				best = a + b;
				via = new ArrayList<JsonObject>(road.subList(Math.min(i, j), Math.max(i, j) + 1));
				if (j < i) {
					Collections.reverse(via);
				}
			}
		}
		List<double[]> line = new ArrayList<double[]>();
		line.add(from);
		for (JsonObject poi : via) {
			line.add(new double[] { lat(poi), lon(poi) });
		}
		line.add(to);
		StringBuilder points = new StringBuilder();
		long lastLat = 0;
		long lastLon = 0;
		for (int k = 0; k < line.size(); k++) {
			long lat = Math.round(line.get(k)[0] * 1e5);
			long lon = Math.round(line.get(k)[1] * 1e5);
			if (k > 0 && lat == lastLat && lon == lastLon) {
				continue;
			}
			encode(lat - lastLat, points);
			encode(lon - lastLon, points);
			lastLat = lat;
			lastLon = lon;
		}
		reply.addProperty("#text", head + " <status>OK</status>\n <route>\n  <overview_polyline>\n   <points>" + points
				+ "</points>\n  </overview_polyline>\n </route>\n</DirectionsResponse>\n");
		return reply;
	}

	/** "lat,lon" as numbers, null when it is not a position. */
	private static double[] latLon(String text) {
		String[] parts = text.split(",");
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lon = Double.parseDouble(parts[1].trim());
			return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lon) <= 180 ? new double[] { lat, lon } : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static double lat(JsonObject poi) {
		return Double.parseDouble(s(poi, "coor_y"));
	}

	private static double lon(JsonObject poi) {
		return Double.parseDouble(s(poi, "coor_x"));
	}

	private static int nearest(List<JsonObject> road, double[] at) {
		int best = 0;
		for (int k = 1; k < road.size(); k++) {
			if (distance(at[0], at[1], lat(road.get(k)), lon(road.get(k)))
					< distance(at[0], at[1], lat(road.get(best)), lon(road.get(best)))) {
				best = k;
			}
		}
		return best;
	}

	/** One value of the polyline encoding: signed, in 5-bit groups from the lowest, each plus 63. */
	private static void encode(long value, StringBuilder out) {
		long v = value < 0 ? ~(value << 1) : value << 1;
		while (v >= 0x20) {
			out.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		out.append((char) (v + 63));
	}
}
