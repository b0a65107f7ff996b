/*
 * Replacement of the app's backend: the data sync. C001 lists the version of each data file together
 * with the app, App_Host ("shophost") and app key entries; C002 hands out a data file's rows. The
 * server also draws the pictures those rows point to: camera pictures and the simple maps.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class DataFiles {
	/** The data files, by the names the app asks for; each holds {"versionno":…,"data":[rows]}. */
	private static final String[] NAMES = { "area", "road", "station", "roadold", "roadnew", "roadnewpoi",
			"roadpoi", "devicepoi", "simplemaproadold", "simplemappub", "simplemaps" };
	private final Map<String, JsonObject> files = new LinkedHashMap<String, JsonObject>();
	private final JsonObject sync;

	DataFiles(BackendServer server) throws IOException {
		for (String name : NAMES) {
			files.put(name, server.read(name + ".json").getAsJsonObject());
		}
		sync = server.read("sync.json").getAsJsonObject();
		server.fun.put("C001", p -> versions());
		server.fun.put("C002", p -> {
			JsonObject file = files.get(BackendServer.arg(p, "filename"));
			return file == null ? BackendServer.fail("没有该数据文件") : BackendServer.ok(file.get("data"));
		});
	}

	private JsonObject versions() {
		JsonArray list = new JsonArray();
		// -Dbackend.app.version=<n> offers the app at that version instead (a newer one gives the upgrade prompt)
		JsonObject app = sync.getAsJsonObject("app").deepCopy();
		if (System.getProperty("backend.app.version") != null) {
			app.addProperty("versionno", Float.parseFloat(System.getProperty("backend.app.version")));
		}
		list.add(entry("1001002", "app", app));
		for (Map.Entry<String, JsonObject> file : files.entrySet()) {
			list.add(entry("1001001", file.getKey(), file.getValue()));
		}
		list.add(entry("1001001", "shophost", sync.getAsJsonObject("shophost")));
		list.add(entry("1001001", "androidkey", sync.getAsJsonObject("androidkey")));
		return BackendServer.ok(list);
	}

	private static JsonObject entry(String type, String name, JsonObject from) {
		JsonObject e = new JsonObject();
		e.addProperty("filetype", type);
		e.addProperty("filename", name);
		e.add("versionno", from.get("versionno"));
		e.addProperty("remark", from.has("remark") ? from.get("remark").getAsString() : "");
		return e;
	}

	private JsonArray rows(String file) {
		return files.get(file).getAsJsonArray("data");
	}

	private JsonObject find(String file, String key, String value) {
		for (JsonElement row : rows(file)) {
			if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	private static int num(JsonObject row, String key) {
		return (int) Double.parseDouble(row.get(key).getAsString());
	}

	/** The picture at /cctv/<deviceid>.png or /simplemap/<mapid>.png; null when there is none. */
	byte[] picture(String path) throws IOException {
		String[] parts = path.substring(1, path.length() - ".png".length()).split("/");
		if (parts.length != 2) {
			return null;
		}
		JsonObject device = find("devicepoi", "deviceid", parts[1]);
		BufferedImage img;
		if (parts[0].equals("cctv") && device != null && device.get("devicetype").getAsString().equals("1004001")) {
			img = camera(device);
		} else if (parts[0].equals("simplemap") && find("simplemaps", "mapid", parts[1]) != null) {
			img = map(parts[1]);
		} else {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A road seen by the camera; the lane marks move with the clock, so each fetch is a new frame. */
	private static BufferedImage camera(JsonObject device) {
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(150, 180, 210));
		g.fillRect(0, 0, 320, 240);
		g.setColor(new Color(70, 120, 60));
		g.fillRect(0, 90, 320, 150);
		g.setColor(Color.DARK_GRAY);
		g.fillPolygon(new int[] { 140, 180, 300, 20 }, new int[] { 90, 90, 240, 240 }, 4);
		g.setColor(Color.WHITE);
		int shift = (int) (System.currentTimeMillis() / 1000 % 3) * 10;
		boolean forward = device.get("direction").getAsString().equals("1005001");
		for (int y = 95 + shift; y < 240; y += 30) {
			g.fillRect(158, forward ? y : 330 - y, 4, 12);
		}
		g.dispose();
		return img;
	}

	/** The roads through their points' picx/picy, and the map's toll stations as red squares. */
	private BufferedImage map(String mapid) {
		BufferedImage img = new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 480, 360);
		g.setStroke(new BasicStroke(4));
		g.setColor(new Color(0, 130, 60));
		for (JsonElement road : rows("roadold")) {
			String id = road.getAsJsonObject().get("roadoldid").getAsString();
			int lastX = -1, lastY = -1;
			for (JsonElement e : rows("roadpoi")) {
				JsonObject poi = e.getAsJsonObject();
				if (poi.get("roadoldid").getAsString().equals(id)) {
					if (lastX >= 0) {
						g.drawLine(lastX, lastY, num(poi, "picx"), num(poi, "picy"));
					}
					lastX = num(poi, "picx");
					lastY = num(poi, "picy");
				}
			}
		}
		g.setColor(Color.RED);
		for (JsonElement e : rows("simplemappub")) {
			JsonObject pub = e.getAsJsonObject();
			if (pub.get("mapid").getAsString().equals(mapid)) {
				g.fillRect(num(pub, "x") - 4, num(pub, "y") - 4, 8, 8);
			}
		}
		g.dispose();
		return img;
	}
}
