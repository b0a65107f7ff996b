/*
 * Replacement of the app's backend: drive mode. The "near" requests are answered by distance from
 * the position sent: events (road_events.json), cameras (devicepoi.json), user reports, and the
 * roads, toll stations and service areas (roadpoi.json). Reports (M009) are stored with their type,
 * text, position and picture (served at /report/<id>.png) and listed back; navi_reports.json seeds a
 * few. The location service (LocationWS.getSockets) hands out this server's own TCP address on
 * 127.0.0.1, where the app's location frames "#cqgst|imei|session|201|lon,lat,bearing,speed[;…]&"
 * (BD-09) arrive and are answered with the commands the app reads, '#'-separated JSON: 500 (the
 * session index), 801 (the road segment the position is on, in the direction the frame's points
 * or bearing show), and, within 5 km, 802 (stations and devices), 803 (events) and 804 (voice
 * points, navi_voicepoints.json), each point sent once a connection.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Drive {
	/** How far "near" reaches, in metres. */
	static final double NEAR = 20000;
	/** Stations, devices, events and voice points are announced (802-804) within this distance. */
	static final double AHEAD = 5000;
	private static final String[][] TYPES = { { "1015001", "拥堵" }, { "1015002", "事故" }, { "1015003", "施工" },
			{ "1015004", "遗洒" }, { "1015005", "积水" }, { "1015006", "管制" } };

	private final BackendServer server;
	private final JsonArray pois;
	private final JsonArray devices;
	private final JsonArray voicepoints;
	private final List<JsonObject> reports = new ArrayList<JsonObject>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final ServerSocket tcp;
	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
	private int sessions = 0;

	Drive(BackendServer server) throws IOException {
		this.server = server;
		pois = server.read("roadpoi.json").getAsJsonObject().getAsJsonArray("data");
		devices = server.read("devicepoi.json").getAsJsonObject().getAsJsonArray("data");
		voicepoints = server.read("navi_voicepoints.json").getAsJsonArray();
		for (JsonElement r : server.read("navi_reports.json").getAsJsonArray()) {
			reports.add(r.getAsJsonObject());
		}
		server.fun.put("C036", p -> BackendServer.ok(nearEvents(point(p, "x", "y"))));
		server.fun.put("C009", p -> BackendServer.ok(nearCameras(point(p, "x", "y"))));
		server.fun.put("C038", p -> BackendServer.ok(nearReports(point(p, "x", "y"))));
		server.fun.put("C033", p -> roadNearby(point(p, "x", "y")));
		server.fun.put("M009", this::report);
		server.host.put("UDogAPIServer/index.php", this::sockets);
		tcp = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::accept, "drive-tcp");
		accept.setDaemon(true);
		accept.start();
	}

	void close() {
		try {
			tcp.close();
			synchronized (clients) {
				for (Socket s : clients) {
					s.close();
				}
			}
		} catch (IOException e) {
		}
	}

	/** A report's picture, or null. */
	byte[] picture(String path) {
		return pictures.get(path);
	}

	// ---- near requests ----

	/** {lat, lon} from two fields of the request; null when they are not numbers. */
	private static double[] point(Map<String, String> p, String lonKey, String latKey) {
		try {
			return new double[] { Double.parseDouble(BackendServer.arg(p, latKey)),
					Double.parseDouble(BackendServer.arg(p, lonKey)) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double num(JsonObject row, String key) {
		try {
			return Double.parseDouble(row.get(key).getAsString());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The rows within reach of the point, nearest first; latKey/lonKey name the row's position. */
	private static List<JsonObject> near(double[] at, Iterable<JsonElement> rows, String lonKey, String latKey,
			double reach) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		final Map<JsonObject, Double> dist = new HashMap<JsonObject, Double>();
		if (at == null) {
			return found;
		}
		for (JsonElement e : rows) {
			JsonObject row = e.getAsJsonObject();
			double d = BackendServer.metres(at[0], at[1], num(row, latKey), num(row, lonKey));
			if (d <= reach) {
				found.add(row);
				dist.put(row, d);
			}
		}
		found.sort(Comparator.comparing(dist::get));
		return found;
	}

	/** The road events (the road part's data file); none while it is missing. */
	private JsonArray events() throws IOException {
		if (!new File(server.dataDir, "road_events.json").exists()) {
			return new JsonArray();
		}
		JsonElement data = server.read("road_events.json");
		return data.isJsonArray() ? data.getAsJsonArray() : data.getAsJsonObject().getAsJsonArray("data");
	}

	private JsonArray nearEvents(double[] at) throws IOException {
		JsonArray list = new JsonArray();
		for (JsonObject e : near(at, events(), "coor_x", "coor_y", NEAR)) {
			list.add(e);
		}
		return list;
	}

	private JsonArray nearCameras(double[] at) {
		JsonArray list = new JsonArray();
		for (JsonObject d : near(at, devices, "coor_x", "coor_y", NEAR)) {
			if ("1004001".equals(d.get("devicetype").getAsString())) {
				JsonObject c = d.deepCopy();
				c.addProperty("devicephotofile", d.get("picturefile").getAsString());
				c.addProperty("iconfile", "");
				c.addProperty("picturefile2", d.get("picturefile").getAsString());
				c.addProperty("picturefile3", d.get("picturefile").getAsString());
				c.addProperty("picturetime", now());
				c.addProperty("seq", d.get("deviceid").getAsString());
				c.addProperty("status", "1");
				c.addProperty("updatetime", now());
				list.add(c);
			}
		}
		return list;
	}

	private synchronized JsonArray nearReports(double[] at) {
		List<JsonElement> all = new ArrayList<JsonElement>(reports);
		Collections.reverse(all); // newest first among equals
		JsonArray list = new JsonArray();
		for (JsonObject r : near(at, all, "longitude", "latitude", NEAR)) {
			JsonObject o = new JsonObject();
			o.addProperty("occtime", r.get("occtime").getAsString());
			o.addProperty("username", r.get("username").getAsString());
			o.addProperty("occplace", r.get("occplace").getAsString());
			o.addProperty("eventtype", typeName(r.get("eventtype").getAsString()));
			o.addProperty("remark", r.get("content").getAsString());
			o.addProperty("filename", r.get("filename").getAsString().replace("{base}", server.base()));
			o.addProperty("coor_x", r.get("longitude").getAsString());
			o.addProperty("coor_y", r.get("latitude").getAsString());
			list.add(o);
		}
		return list;
	}

	/** The roads that have a station within reach, the toll stations and the service areas, nearest first. */
	private JsonObject roadNearby(double[] at) {
		if (at == null) {
			return BackendServer.fail("位置无效");
		}
		JsonArray roads = new JsonArray(), stations = new JsonArray(), services = new JsonArray();
		Set<String> seen = new HashSet<String>();
		for (JsonObject poi : near(at, pois, "coor_x", "coor_y", NEAR)) {
			String road = poi.get("roadoldid").getAsString();
			if (seen.add(road)) {
				roads.add(id("roadoldid", road));
			}
			String type = poi.get("pointtype").getAsString();
			if (type.equals("1002001")) {
				stations.add(id("stationid", poi.get("poiid").getAsString()));
			} else if (type.startsWith("1003")) {
				services.add(id("serviceid", poi.get("poiid").getAsString()));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", "ok");
		o.add("roadoldid", roads);
		o.add("stationid", stations);
		o.add("serviceid", services);
		return o;
	}

	private static JsonObject id(String key, String value) {
		JsonObject o = new JsonObject();
		o.addProperty(key, value);
		return o;
	}

	// ---- reports ----

	private static String typeName(String code) {
		for (String[] t : TYPES) {
			if (t[0].equals(code)) {
				return t[1];
			}
		}
		return null;
	}

	private synchronized JsonObject report(Map<String, String> p) {
		String type = BackendServer.arg(p, "eventtype");
		if (typeName(type) == null) {
			return BackendServer.fail("报料类型无效");
		}
		double[] at = point(p, "longitude", "latitude");
		if (at == null || at[0] <= 0 || at[1] <= 0) {
			return BackendServer.fail("尚未定位，无法报料");
		}
		String id = String.valueOf(reports.size() + 1);
		String filename = "";
		String file = BackendServer.arg(p, "file").replaceAll("\\s", "");
		if (!file.isEmpty()) {
			byte[] png;
			try {
				png = Base64.getDecoder().decode(file);
			} catch (IllegalArgumentException e) {
				return BackendServer.fail("图片无效");
			}
			pictures.put("/report/" + id + ".png", png);
			filename = "{base}report/" + id + ".png";
		}
		JsonObject r = new JsonObject();
		r.addProperty("id", id);
		r.addProperty("userid", BackendServer.arg(p, "userid"));
		r.addProperty("username", BackendServer.arg(p, "username"));
		r.addProperty("eventtype", type);
		r.addProperty("content", BackendServer.arg(p, "content"));
		r.addProperty("occplace", BackendServer.arg(p, "occplace"));
		r.addProperty("occtime", now());
		r.addProperty("latitude", BackendServer.arg(p, "latitude"));
		r.addProperty("longitude", BackendServer.arg(p, "longitude"));
		r.addProperty("filename", filename);
		reports.add(r);
		JsonObject o = BackendServer.ok(new com.google.gson.JsonPrimitive(id));
		o.addProperty("msg", "报料成功");
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- location service and its TCP channel ----

	private JsonObject sockets(Map<String, String> p) {
		if (!p.containsKey("/device/getSockets")) {
			return BackendServer.fail("未知的接口");
		}
		if (BackendServer.arg(p, "deviceid").isEmpty()) {
			return BackendServer.fail("缺少设备号");
		}
		JsonObject s = new JsonObject();
		s.addProperty("socketip", "127.0.0.1");
		s.addProperty("socketport", String.valueOf(tcp.getLocalPort()));
		JsonArray list = new JsonArray();
		list.add(s);
		return BackendServer.ok(list);
	}

	private void accept() {
		try {
			while (true) {
				final Socket s = tcp.accept();
				clients.add(s);
				Thread t = new Thread(() -> serve(s), "drive-client");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	/** Reads the frames of one connection and answers each. */
	private void serve(Socket s) {
		Set<String> sent = new HashSet<String>();
		StringBuilder buffer = new StringBuilder();
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buffer.append(new String(b, 0, n, StandardCharsets.UTF_8));
				for (int end; (end = buffer.indexOf("&")) >= 0;) {
					String frame = buffer.substring(0, end).trim();
					buffer.delete(0, end + 1);
					List<JsonObject> answer = answer(frame, sent);
					if (!answer.isEmpty()) {
						StringBuilder text = new StringBuilder();
						for (JsonObject cmd : answer) {
							text.append(text.length() > 0 ? "#" : "").append(cmd);
						}
						out.write(text.toString().getBytes(StandardCharsets.UTF_8));
						out.flush();
					}
				}
			}
		} catch (IOException e) {
			// connection ended
		} finally {
			clients.remove(s);
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** The commands that answer one location frame. */
	private List<JsonObject> answer(String frame, Set<String> sent) throws IOException {
		List<JsonObject> cmds = new ArrayList<JsonObject>();
		String[] f = frame.startsWith("#") ? frame.substring(1).split("\\|") : new String[0];
		if (f.length < 5 || !f[0].equals("cqgst") || !f[3].equals("201")) {
			return cmds;
		}
		System.out.println("location frame: " + frame);
		if (f[2].equals("-1")) {
			JsonObject data = new JsonObject();
			synchronized (this) {
				data.addProperty("index", String.valueOf(++sessions));
			}
			cmds.add(cmd("500", data));
		}
		String[] first = f[4].split(";")[0].split(",");
		double[] at;
		try {
			at = gcj(Double.parseDouble(first[0]), Double.parseDouble(first[1]));
		} catch (RuntimeException e) {
			return cmds;
		}
		cmds.add(cmd("801", segment(at, heading(at, f[4].split(";")))));

		JsonArray ahead = new JsonArray();
		for (JsonObject poi : near(at, pois, "coor_x", "coor_y", AHEAD)) {
			if (sent.add("poi" + poi.get("poiid").getAsString())) {
				ahead.add(point(poi.get("poiid").getAsString(), poi.get("pointtype").getAsString(), poi,
						"前方" + poi.get("name").getAsString()));
			}
		}
		for (JsonObject d : near(at, devices, "coor_x", "coor_y", AHEAD)) {
			if (sent.add("device" + d.get("deviceid").getAsString())) {
				String type = d.get("devicetype").getAsString();
				ahead.add(point(d.get("deviceid").getAsString(), type, d,
						(type.equals("1004001") ? "前方有监控：" : "前方情报板：") + d.get("name").getAsString()));
			}
		}
		if (ahead.size() > 0) {
			cmds.add(cmd("802", ahead));
		}

		JsonArray events = new JsonArray();
		for (JsonObject e : near(at, events(), "coor_x", "coor_y", AHEAD)) {
			if (sent.add("event" + text(e, "eventid"))) {
				JsonObject o = new JsonObject();
				o.addProperty("eventid", text(e, "eventid"));
				o.addProperty("eventtype", text(e, "eventtype"));
				o.addProperty("longitude", text(e, "coor_x"));
				o.addProperty("latitude", text(e, "coor_y"));
				o.addProperty("content", text(e, "shortname") + "：" + text(e, "remark"));
				events.add(o);
			}
		}
		if (events.size() > 0) {
			cmds.add(cmd("803", events));
		}

		JsonArray voice = new JsonArray();
		for (JsonObject v : near(at, voicepoints, "longitude", "latitude", AHEAD)) {
			if (sent.add("voice" + v.get("pointid").getAsString())) {
				voice.add(v);
			}
		}
		if (voice.size() > 0) {
			cmds.add(cmd("804", voice));
		}
		return cmds;
	}

	/**
	 * The road segment at the point: its nearest station and the next one the way the car heads,
	 * direction "1" up the stations' sequence, "2" down it (standing still counts as "1"); roadid 0
	 * off the roads.
	 */
	private JsonObject segment(double[] at, double[] heading) {
		JsonObject data = new JsonObject();
		List<JsonObject> found = near(at, pois, "coor_x", "coor_y", AHEAD);
		if (found.isEmpty()) {
			data.addProperty("roadid", "0");
			return data;
		}
		JsonObject start = found.get(0);
		String road = start.get("roadoldid").getAsString();
		int seq = start.get("seq").getAsInt();
		JsonObject before = start, after = start;
		for (JsonElement e : pois) {
			JsonObject poi = e.getAsJsonObject();
			if (poi.get("roadoldid").getAsString().equals(road)) {
				if (poi.get("seq").getAsInt() == seq - 1) {
					before = poi;
				} else if (poi.get("seq").getAsInt() == seq + 1) {
					after = poi;
				}
			}
		}
		// the road's way up the sequence here, against the way the car heads
		double north = num(after, "coor_y") - num(before, "coor_y");
		double east = (num(after, "coor_x") - num(before, "coor_x")) * Math.cos(Math.toRadians(at[0]));
		boolean down = north * heading[0] + east * heading[1] < 0;
		data.addProperty("roadid", road);
		data.addProperty("startstation", start.get("poiid").getAsString());
		data.addProperty("endstation", (down ? before : after).get("poiid").getAsString());
		data.addProperty("direction", down ? "2" : "1");
		return data;
	}

	/**
	 * The way the car heads, {north, east} (any length), from the frame's points (newest first, at
	 * being the newest): from the oldest to the newest, or for a single moving point its bearing;
	 * {0, 0} when standing still or unreadable.
	 */
	private static double[] heading(double[] at, String[] points) {
		try {
			String[] oldest = points[points.length - 1].split(",");
			if (points.length > 1) {
				double[] from = gcj(Double.parseDouble(oldest[0]), Double.parseDouble(oldest[1]));
				return new double[] { at[0] - from[0], (at[1] - from[1]) * Math.cos(Math.toRadians(at[0])) };
			}
			if (Double.parseDouble(oldest[3]) > 0) {
				double bearing = Math.toRadians(Double.parseDouble(oldest[2]));
				return new double[] { Math.cos(bearing), Math.sin(bearing) };
			}
		} catch (RuntimeException e) {
		}
		return new double[2];
	}

	private static JsonObject point(String id, String type, JsonObject row, String content) {
		JsonObject o = new JsonObject();
		o.addProperty("poiid", id);
		o.addProperty("poitype", type);
		o.addProperty("longitude", row.get("coor_x").getAsString());
		o.addProperty("latitude", row.get("coor_y").getAsString());
		o.addProperty("content", content);
		return o;
	}

	private static String text(JsonObject row, String key) {
		JsonElement v = row.get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	private static JsonObject cmd(String code, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("cmd", code);
		o.add("data", data);
		return o;
	}

	/** BD-09 (as the app sends it) back to GCJ-02: {lat, lon}. */
	static double[] gcj(double lon, double lat) {
		double xPi = Math.PI * 3000.0 / 180.0;
		double x = lon - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		return new double[] { z * Math.sin(theta), z * Math.cos(theta) };
	}
}
