/*
 * Replacement of the app's backend (the real one can't be had): a small HTTP server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1. The app reaches it through the proxy settings
 * http.proxyHost/http.proxyPort, so a request line carries an absolute URI and the server routes on
 * its path alone: function codes at /service/<CODE> (replies {"status":"ok","data":...}), App_Host
 * paths such as /api/login/user (replies {"status":"1","result":...,"reason":...}), and the pictures
 * it hands out. Its state is held in memory, loaded from the data directory (system property
 * backend.data, default stubs/server/data).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {
	/** One request's answer, computed from its form and query fields. */
	interface Route {
		JsonObject answer(Map<String, String> p) throws Exception;
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	final File dataDir;
	/** Function codes (the part after /service/) and App_Host paths (without the leading "/"). */
	final Map<String, Route> fun = new HashMap<String, Route>();
	final Map<String, Route> host = new HashMap<String, Route>();
	private final DataFiles files;
	final Accounts accounts;
	/** The shop; tests confirm payments through it (Shop.markPaid). */
	Shop shop;
	private Drive drive;
	private Start start;

	public static BackendServer start(int port) throws IOException {
		BackendServer server = new BackendServer(port);
		server.http.start();
		return server;
	}

	private BackendServer(int port) throws IOException {
		dataDir = new File(System.getProperty("backend.data", "stubs/server/data"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		files = new DataFiles(this);
		accounts = new Accounts(this);
		new Etc(this);
		shop = new Shop(this);
		drive = new Drive(this);
		new Traffic(this);
		start = new Start(this);
		new Legacy(this);
		new Roads(this);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		drive.close();
	}

	/** The base URL the server hands out for itself (App_Host, picture URLs). */
	String base() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println(server.port());
	}

	/** Reads a data file (comments allowed), with {base} replaced by the server's base URL. */
	JsonElement read(String name) throws IOException {
		String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
		return JsonParser.parseString(text.replace("{base}", base()));
	}

	/** The great-circle distance in metres between two positions given in degrees. */
	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** A field of the request, "" when it was not sent. */
	static String arg(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	static JsonObject ok(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "ok");
		o.add("data", data);
		return o;
	}

	static JsonObject fail(String text) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "fail");
		o.addProperty("data", text);
		o.addProperty("msg", text);
		return o;
	}

	static JsonObject hostOk(Object result, String reason) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "1");
		o.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
		o.addProperty("reason", reason);
		return o;
	}

	static JsonObject hostFail(String reason) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "0");
		o.addProperty("reason", reason);
		return o;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith(".png")) {
				byte[] png = path.startsWith("/report/") ? drive.picture(path)
						: path.startsWith("/goods/") ? shop.picture(path)
						: path.startsWith("/advert/") ? start.picture(path) : files.picture(path);
				send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
				return;
			}
			Map<String, String> p = params(ex);
			JsonObject reply;
			if (path.startsWith("/service/")) {
				Route r = fun.get(path.substring("/service/".length()));
				reply = r == null ? fail("未知的功能号") : r.answer(p);
			} else {
				Route r = host.get(path.substring(1));
				if (r == null) {
					send(ex, 404, "text/plain", new byte[0]);
					return;
				}
				reply = r.answer(p);
			}
			// a route may answer plain text (XML, or HTML for a .htm page) under "#text" instead of JSON
			String text = reply.has("#text") ? reply.get("#text").getAsString() : null;
			String type = path.endsWith(".htm") ? "text/html" : "text/xml";
			send(ex, 200, text != null ? type + ";charset=UTF-8" : "application/json;charset=UTF-8",
					(text != null ? text : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The query's fields and the form-urlencoded (UTF-8) body's fields together; the query as sent
	 * also under "?raw" (for fields encoded otherwise, e.g. GBK).
	 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		if (ex.getRequestURI().getRawQuery() != null) {
			p.put("?raw", ex.getRequestURI().getRawQuery());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		parse(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parse(String form, Map<String, String> p) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			p.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}
}
