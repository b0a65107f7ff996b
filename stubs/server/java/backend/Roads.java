/*
 * Replacement of the app's backend: the road screens. A line's stations in each direction (C008:
 * toll stations and interchanges of roadpoi.json in mileage order, each with the service areas,
 * events, message signs and cameras on the stretch to the next station in that direction, and its
 * traffic-control flags), the events and works by road, paged by 10 (C007), their counts per road
 * (C025), all from road_events.json; the message-sign texts (C018) and the broken cameras (C006)
 * from road_data.json; the user reports along a road (C043, navi_reports.json); camera pictures
 * (C004; the pictures themselves are drawn by DataFiles at /cctv/<id>.png); and each member's
 * favourite cameras (C013/M003/M004) and roads (C010/M007/M008), kept in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Roads {
	/** Rows of one page of C007. */
	static final int PAGE = 10;
	/** A user report within this distance (metres) of a road's point counts for that road. */
	static final double ALONG = 3000;
	private static final String TOLL = "1002001", INTERCHANGE = "1002003", CCTV = "1004001", VMS = "1004005";
	private static final String MAJOR = "1006001", WORKS = "1006002", CONTROL = "1006005";

	private final BackendServer server;
	private final JsonArray roads;
	private final JsonArray pois;
	private final JsonArray devices;
	private final List<JsonObject> events = new ArrayList<JsonObject>();
	private final JsonObject vms;
	private final Set<String> broken = new LinkedHashSet<String>();
	private final JsonArray reports;
	/** Favourite cameras (deviceid) and roads (roadoldid) by member (uid). */
	private final Map<String, Set<String>> favCameras = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> favRoads = new HashMap<String, Set<String>>();

	Roads(BackendServer server) throws IOException {
		this.server = server;
		roads = server.read("roadold.json").getAsJsonObject().getAsJsonArray("data");
		pois = server.read("roadpoi.json").getAsJsonObject().getAsJsonArray("data");
		devices = server.read("devicepoi.json").getAsJsonObject().getAsJsonArray("data");
		for (JsonElement e : server.read("road_events.json").getAsJsonArray()) {
			events.add(e.getAsJsonObject());
		}
		// newest first
		Collections.sort(events, Comparator.comparing((JsonObject e) -> s(e, "occtime")).reversed());
		JsonObject data = server.read("road_data.json").getAsJsonObject();
		vms = data.getAsJsonObject("vms");
		for (JsonElement e : data.getAsJsonArray("broken")) {
			broken.add(e.getAsString());
		}
		reports = server.read("navi_reports.json").getAsJsonArray();

		Map<String, BackendServer.Route> f = server.fun;
		f.put("C008", this::stations);
		f.put("C007", this::eventPage);
		f.put("C025", p -> BackendServer.ok(counts()));
		f.put("C018", this::vmsTexts);
		f.put("C043", this::reportCount);
		f.put("C004", this::picture);
		f.put("C006", p -> BackendServer.ok(brokenCameras()));
		f.put("C013", this::favCameraList);
		f.put("M003", this::favCameraAdd);
		f.put("M004", this::favCameraDelete);
		f.put("C010", this::favRoadList);
		f.put("M007", this::favRoadAdd);
		f.put("M008", this::favRoadDelete);
	}

	private static String s(JsonObject o, String key) {
		JsonElement v = o.get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	private static double num(JsonObject o, String key) {
		try {
			return Double.parseDouble(s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private JsonObject road(String id) {
		for (JsonElement e : roads) {
			if (!id.isEmpty() && s(e.getAsJsonObject(), "roadoldid").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject device(String id) {
		for (JsonElement e : devices) {
			if (!id.isEmpty() && s(e.getAsJsonObject(), "deviceid").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private boolean member(String uid) {
		for (JsonElement e : server.accounts.users) {
			if (!uid.isEmpty() && s(e.getAsJsonObject(), "uid").equals(uid)) {
				return true;
			}
		}
		return false;
	}

	private static Set<String> of(Map<String, Set<String>> favs, String uid) {
		Set<String> set = favs.get(uid);
		if (set == null) {
			set = new LinkedHashSet<String>();
			favs.put(uid, set);
		}
		return set;
	}

	// ---- stations (C008) ----

	/** The road's rows of roadpoi.json whose type is one of types, in mileage order. */
	private List<JsonObject> points(String roadoldid, String... types) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : pois) {
			JsonObject poi = e.getAsJsonObject();
			if (s(poi, "roadoldid").equals(roadoldid)) {
				for (String t : types) {
					if (s(poi, "pointtype").startsWith(t)) {
						list.add(poi);
					}
				}
			}
		}
		list.sort(Comparator.comparingDouble(p -> num(p, "miles")));
		return list;
	}

	/**
	 * The index, in mileage order, of the station whose stretch holds km in this direction:
	 * direction "1" runs up the mileage (the stretch from a station to the next one up), "2" down.
	 */
	private static int stretch(List<JsonObject> stations, double km, String direction) {
		int at = 0;
		if (direction.equals("2")) {
			at = stations.size() - 1;
			for (int i = stations.size() - 1; i >= 0; i--) {
				if (num(stations.get(i), "miles") >= km) {
					at = i;
				}
			}
			return at;
		}
		for (int i = 0; i < stations.size(); i++) {
			if (num(stations.get(i), "miles") <= km) {
				at = i;
			}
		}
		return at;
	}

	private static void append(Map<Integer, StringBuilder> ids, int at, String id) {
		StringBuilder b = ids.get(at);
		if (b == null) {
			ids.put(at, new StringBuilder(id));
		} else {
			b.append(',').append(id);
		}
	}

	private JsonObject stations(Map<String, String> p) {
		String roadoldid = BackendServer.arg(p, "roadlineid");
		String direction = BackendServer.arg(p, "directionid");
		if (road(roadoldid) == null) {
			return BackendServer.fail("没有该路段");
		}
		if (!direction.equals("1") && !direction.equals("2")) {
			return BackendServer.fail("方向无效");
		}
		List<JsonObject> stations = points(roadoldid, TOLL, INTERCHANGE);
		Map<Integer, StringBuilder> services = new HashMap<Integer, StringBuilder>();
		Map<Integer, StringBuilder> eventIds = new HashMap<Integer, StringBuilder>();
		Map<Integer, StringBuilder> signs = new HashMap<Integer, StringBuilder>();
		Map<Integer, StringBuilder> cameras = new HashMap<Integer, StringBuilder>();
		Map<Integer, Integer> colour = new HashMap<Integer, Integer>();
		Map<String, String> control = new HashMap<String, String>();
		for (JsonObject area : points(roadoldid, "1003")) {
			append(services, stretch(stations, num(area, "miles"), direction), s(area, "poiid"));
		}
		for (JsonObject e : events) {
			if (!s(e, "roadoldid").equals(roadoldid)) {
				continue;
			}
			if (s(e, "eventtype").equals(CONTROL)) {
				control.put(s(e, "poiid"), s(e, "eventid") + "/" + s(e, "control"));
			} else if (s(e, "direction").equals(direction)) {
				int at = stretch(stations, num(e, "miles") / 1000, direction);
				append(eventIds, at, s(e, "eventid") + "/" + s(e, "eventtype"));
				int level = s(e, "eventtype").equals(MAJOR) ? 3 : 2;
				colour.put(at, Math.max(level, colour.containsKey(at) ? colour.get(at) : 1));
			}
		}
		String side = direction.equals("1") ? "1005001" : "1005002";
		for (JsonElement d : devices) {
			JsonObject dev = d.getAsJsonObject();
			if (s(dev, "roadoldid").equals(roadoldid) && s(dev, "direction").equals(side)) {
				int at = stretch(stations, num(dev, "miles"), direction);
				if (s(dev, "devicetype").equals(CCTV)) {
					append(cameras, at, s(dev, "deviceid"));
				} else if (s(dev, "devicetype").equals(VMS)) {
					append(signs, at, s(dev, "deviceid"));
				}
			}
		}
		JsonArray list = new JsonArray();
		for (int k = 0; k < stations.size(); k++) {
			int i = direction.equals("1") ? k : stations.size() - 1 - k;
			JsonObject st = stations.get(i);
			JsonObject row = new JsonObject();
			row.addProperty("poiid", s(st, "poiid"));
			row.addProperty("stationname", s(st, "name"));
			row.addProperty("miles", s(st, "miles"));
			row.addProperty("servicepoiids", services.containsKey(i) ? services.get(i).toString() : "");
			row.addProperty("eventids", eventIds.containsKey(i) ? eventIds.get(i).toString() : "");
			row.addProperty("vmsids", signs.containsKey(i) ? signs.get(i).toString() : "");
			row.addProperty("cctvids", cameras.containsKey(i) ? cameras.get(i).toString() : "");
			row.addProperty("stationevendids", control.containsKey(s(st, "poiid")) ? control.get(s(st, "poiid")) : "");
			row.addProperty("trafficcolor", "100800" + (colour.containsKey(i) ? colour.get(i) : 1));
			list.add(row);
		}
		return BackendServer.ok(list);
	}

	// ---- events (C007, C025) ----

	/**
	 * The events of one type on a road ("0": every road), newest first: page n (from 1) of 10, or
	 * the whole list for page "0".
	 */
	private JsonObject eventPage(Map<String, String> p) {
		String roadoldid = BackendServer.arg(p, "roadlineid");
		String type = BackendServer.arg(p, "eventtype");
		int page;
		try {
			page = Integer.parseInt(BackendServer.arg(p, "pageid"));
		} catch (NumberFormatException e) {
			return BackendServer.fail("页码无效");
		}
		if (page < 0 || !roadoldid.equals("0") && road(roadoldid) == null) {
			return BackendServer.fail(page < 0 ? "页码无效" : "没有该路段");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject e : events) {
			if (s(e, "eventtype").equals(type) && (roadoldid.equals("0") || s(e, "roadoldid").equals(roadoldid))) {
				found.add(e);
			}
		}
		JsonArray list = new JsonArray();
		int from = page == 0 ? 0 : (page - 1) * PAGE;
		int to = page == 0 ? found.size() : Math.min(found.size(), from + PAGE);
		for (int i = from; i < to; i++) {
			list.add(found.get(i));
		}
		return BackendServer.ok(list);
	}

	/** Per road: type1 the major events, type2 the planned works. */
	private JsonArray counts() {
		JsonArray list = new JsonArray();
		for (JsonElement r : roads) {
			String id = s(r.getAsJsonObject(), "roadoldid");
			int major = 0, works = 0;
			for (JsonObject e : events) {
				if (s(e, "roadoldid").equals(id)) {
					major += s(e, "eventtype").equals(MAJOR) ? 1 : 0;
					works += s(e, "eventtype").equals(WORKS) ? 1 : 0;
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("roadoldid", id);
			o.addProperty("type1", String.valueOf(major));
			o.addProperty("type2", String.valueOf(works));
			list.add(o);
		}
		return list;
	}

	private JsonObject vmsTexts(Map<String, String> p) {
		String id = BackendServer.arg(p, "vmsid");
		JsonObject dev = device(id);
		if (dev == null || !s(dev, "devicetype").equals(VMS)) {
			return BackendServer.fail("没有该情报板");
		}
		return BackendServer.ok(vms.has(id) ? vms.getAsJsonArray(id) : new JsonArray());
	}

	/** The user reports within reach of the road's points. */
	private JsonObject reportCount(Map<String, String> p) {
		String roadoldid = BackendServer.arg(p, "roadoldid");
		if (road(roadoldid) == null) {
			return BackendServer.fail("没有该路段");
		}
		int n = 0;
		for (JsonElement e : reports) {
			JsonObject r = e.getAsJsonObject();
			for (JsonObject poi : points(roadoldid, "100")) {
				if (BackendServer.metres(num(r, "latitude"), num(r, "longitude"), num(poi, "coor_y"), num(poi, "coor_x")) <= ALONG) {
					n++;
					break;
				}
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("roadoldid", roadoldid);
		o.addProperty("roaduserevents", String.valueOf(n));
		JsonArray list = new JsonArray();
		list.add(o);
		return BackendServer.ok(list);
	}

	// ---- cameras (C004, C006, C013, M003, M004) ----

	private JsonObject camera(Map<String, String> p) {
		JsonObject dev = device(BackendServer.arg(p, "cctvid"));
		return dev != null && s(dev, "devicetype").equals(CCTV) ? dev : null;
	}

	private JsonObject pictureOf(JsonObject dev, boolean fav) {
		JsonObject o = new JsonObject();
		o.addProperty("cctvid", s(dev, "deviceid"));
		o.addProperty("name", s(dev, "name"));
		o.addProperty("picturefile", s(dev, "picturefile"));
		o.addProperty("picturefile2", s(dev, "picturefile"));
		o.addProperty("picturefile3", s(dev, "picturefile"));
		o.addProperty("picturetime", now());
		o.addProperty("isfavorite", fav ? "1" : "0");
		return o;
	}

	private JsonObject picture(Map<String, String> p) {
		JsonObject dev = camera(p);
		if (dev == null) {
			return BackendServer.fail("没有该监控");
		}
		if (broken.contains(s(dev, "deviceid"))) {
			return BackendServer.fail("该监控暂时无法查看");
		}
		String uid = BackendServer.arg(p, "userid");
		JsonArray list = new JsonArray();
		list.add(pictureOf(dev, of(favCameras, uid).contains(s(dev, "deviceid"))));
		return BackendServer.ok(list);
	}

	private JsonArray brokenCameras() {
		JsonArray list = new JsonArray();
		for (String id : broken) {
			JsonObject o = new JsonObject();
			o.addProperty("deviceid", id);
			list.add(o);
		}
		return list;
	}

	private JsonObject favCameraList(Map<String, String> p) {
		String uid = BackendServer.arg(p, "userid");
		if (!member(uid)) {
			return BackendServer.fail("用户不存在");
		}
		JsonArray list = new JsonArray();
		for (String id : of(favCameras, uid)) {
			list.add(pictureOf(device(id), true));
		}
		return BackendServer.ok(list);
	}

	private JsonObject favCameraAdd(Map<String, String> p) {
		String uid = BackendServer.arg(p, "userid");
		JsonObject dev = camera(p);
		if (!member(uid)) {
			return BackendServer.fail("用户不存在");
		}
		if (dev == null) {
			return BackendServer.fail("没有该监控");
		}
		if (!of(favCameras, uid).add(s(dev, "deviceid"))) {
			return BackendServer.fail("已收藏该监控");
		}
		return BackendServer.ok(new JsonPrimitive("收藏成功"));
	}

	private JsonObject favCameraDelete(Map<String, String> p) {
		String uid = BackendServer.arg(p, "userid");
		if (!member(uid)) {
			return BackendServer.fail("用户不存在");
		}
		if (!of(favCameras, uid).remove(BackendServer.arg(p, "cctvid"))) {
			return BackendServer.fail("未收藏该监控");
		}
		return BackendServer.ok(new JsonPrimitive("取消收藏成功"));
	}

	// ---- favourite roads (C010, M007, M008) ----

	private JsonObject favRoadList(Map<String, String> p) {
		String uid = BackendServer.arg(p, "userid");
		if (!member(uid)) {
			return BackendServer.fail("用户不存在");
		}
		JsonArray list = new JsonArray();
		for (String id : of(favRoads, uid)) {
			JsonObject o = new JsonObject();
			o.addProperty("roadoldid", id);
			list.add(o);
		}
		return BackendServer.ok(list);
	}

	private JsonObject favRoadAdd(Map<String, String> p) {
		String uid = BackendServer.arg(p, "userid");
		String id = BackendServer.arg(p, "roadoldid");
		if (!member(uid)) {
			return BackendServer.fail("用户不存在");
		}
		if (road(id) == null) {
			return BackendServer.fail("没有该路段");
		}
		if (!of(favRoads, uid).add(id)) {
			return BackendServer.fail("已关注该路段");
		}
		return BackendServer.ok(new JsonPrimitive("关注成功"));
	}

	private JsonObject favRoadDelete(Map<String, String> p) {
		String uid = BackendServer.arg(p, "userid");
		if (!member(uid)) {
			return BackendServer.fail("用户不存在");
		}
		if (!of(favRoads, uid).remove(BackendServer.arg(p, "roadoldid"))) {
			return BackendServer.fail("未关注该路段");
		}
		return BackendServer.ok(new JsonPrimitive("取消关注成功"));
	}
}
