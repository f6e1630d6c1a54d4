/*
 * Stand-in for every server the app talks to: its own API (www.campusapp.example), the school's timetable site, the
 * library catalogue, the joke site and the image URLs. The app reaches it through the JVM's proxy setting
 * (http.proxyHost / http.proxyPort), so it sees each request's full URL and Host and dispatches on them.
 * What the app sends is kept in memory; read-only outside data comes from the data files beside this class.
 */
package com.work.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	public static final String API_HOST = "www.campusapp.example";
	private static final String API_PATH = "/api/index.php/";

	/** One controller of the app's API (action = the part after "controller-"), or one outside site (action = path). */
	public interface Api {
		String handle(String action, Request req) throws Exception;
	}

	public static class Request {
		public String host, path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int intParam(String name) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	private final HttpServer http;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final Map<String, Api> sites = new HashMap<String, Api>();
	private final List<byte[]> photos = new ArrayList<byte[]>();
	public final UserApi users = new UserApi(this);
	public final FaceApi face = new FaceApi(this);
	public final CollApi colls = new CollApi();
	public final MessageApi messages = new MessageApi();

	public StubServer(int port) throws IOException {
		apis.put("user", users);
		apis.put("lost", new LostApi(this));
		apis.put("two", new TwoApi(this));
		apis.put("coll", colls);
		apis.put("message", messages);
		apis.put("service", new ServiceApi(this));
		apis.put("face", face);
		apis.put("mem", new MemApi(this));
		apis.put("mass", new MassApi(this));
		apis.put("shool", new ShoolApi(this));
		sites.put("sc.jwc.zjxu.edu.cn", new SchoolSite(this));
		sites.put("203.0.113.10", new OpacSite(this));
		sites.put("m2.qiushibaike.com", new QiuSite(this));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Keeps an uploaded photo and returns the URL it is served at. */
	public synchronized String savePhoto(byte[] data) {
		photos.add(data);
		return "http://" + API_HOST + "/photos/" + getPort() + "-" + photos.size() + ".jpg";
	}

	/** A text file of stubs/com/work/stub/data/, or null. */
	public static String data(String name) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("data/" + name);
		return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] body = null;
		int code = 200;
		String type = "application/json; charset=utf-8";
		try {
			Request req = parse(ex);
			if (req.path.startsWith("/photos/")) {
				int n = Integer.parseInt(req.path.replaceAll(".*-(\\d+)\\.jpg", "$1"));
				synchronized (this) {
					body = n >= 1 && n <= photos.size() ? photos.get(n - 1) : null;
				}
				type = "image/jpeg";
			} else if (req.host.equals("img.qiushibaike.com")) { // the joke site's user pictures: one for all
				body = StubServer.class.getResourceAsStream("data/avatar.png").readAllBytes();
				type = "image/png";
			} else {
				String text = null;
				if (API_HOST.equals(req.host) && req.path.startsWith(API_PATH)) {
					String call = req.path.substring(API_PATH.length());
					int dash = call.indexOf('-');
					Api api = dash < 0 ? null : apis.get(call.substring(0, dash));
					text = api == null ? null : api.handle(call.substring(dash + 1), req);
				} else if (sites.containsKey(req.host)) {
					text = sites.get(req.host).handle(req.path, req);
					if (text != null && text.startsWith("<"))
						type = "text/html; charset=utf-8";
				}
				body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		if (body == null) {
			code = 404;
			body = "not found".getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Request parse(HttpExchange ex) throws IOException {
		Request req = new Request();
		String host = ex.getRequestHeaders().getFirst("Host");
		req.host = host == null ? "" : host.replaceAll(":\\d+$", "");
		req.path = ex.getRequestURI().getRawPath();
		query(ex.getRequestURI().getRawQuery(), req.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/form-data"))
			multipart(body, ct.substring(ct.indexOf("boundary=") + 9), req);
		else if (body.length > 0)
			query(new String(body, StandardCharsets.UTF_8), req.params);
		return req;
	}

	private static void query(String q, Map<String, String> params) {
		if (q == null)
			return;
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, String boundary, Request req) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String head = part.substring(0, split);
			String value = part.substring(split + 4, part.length() - 2);
			String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename="))
				req.files.put(name, bytes);
			else
				req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
		}
	}
}
