/*
 * Sends GET requests and POST requests (form-encoded, or multipart when files are given) over
 * HttpURLConnection and returns the body as UTF-8 text. All requests share one static session
 * cookie: read saves the cookie from each successful response and open sends it on the next
 * request, until cleanCookie empties it. Non-200 statuses, timeouts and other I/O errors come out
 * as AppException of the http, socket and network kinds.
 */
package com.work.app.api;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import com.work.app.AppException;

/**
 * 网络请求：GET、POST(表单、带文件)，保存会话Cookie
 */
public class ApiClient {

	private static final String UTF_8 = "UTF-8";
	/**
	 * Multipart part separator: each part starts with --BOUNDARY and the body ends with
	 * --BOUNDARY--.
	 */
	private static final String BOUNDARY = "----WorkAppFormBoundary";
	/**
	 * Both are in milliseconds, 20 seconds each: one limits connecting and the other limits
	 * waiting on reads.
	 */
	private final static int TIMEOUT_CONNECTION = 20000;
	private final static int TIMEOUT_SOCKET = 20000;

	/**
	 * Process-wide and not tied to a user. Only cleanCookie clears it; the next Set-Cookie
	 * replaces it.
	 */
	private static String appCookie;

	public static void cleanCookie() {
		appCookie = "";
	}

	public static String _MakeURL(String baseUrl, Map<String, Object> params) {
		StringBuilder url = new StringBuilder(baseUrl);
		if (url.indexOf("?") < 0)
			url.append('?');
		for (String name : params.keySet()) {
			url.append('&').append(name).append('=').append(encode(String.valueOf(params.get(name))));
		}
		return url.toString().replace("?&", "?");
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, UTF_8);
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this unencoded fallback is not reached in
			// practice.
			return s;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_CONNECTION);
		conn.setReadTimeout(TIMEOUT_SOCKET);
		conn.setRequestProperty("User-Agent", "WorkApp/Android");
		// An empty cookie, as left by cleanCookie, sends no Cookie header.
		if (appCookie != null && appCookie.length() > 0)
			conn.setRequestProperty("Cookie", appCookie);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws AppException, IOException {
		// Any status other than 200 throws before the cookie is taken and the body is read, e.g.
		// 201 and 500 both fail.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK)
			throw AppException.http(code);
		String cookie = conn.getHeaderField("Set-Cookie");
		if (cookie != null)
			appCookie = cookie.split(";")[0];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try (InputStream in = conn.getInputStream()) {
			// read returns -1 at the end of the stream, and the loop stops on any count that is
			// not positive.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		}
		return out.toString(UTF_8);
	}

	/**
	 * GET请求，返回响应文本
	 */
	public static String http_get(String url) throws AppException {
		try {
			return read(open(url));
		} catch (SocketTimeoutException e) {
			throw AppException.socket(e);
		} catch (IOException e) {
			throw AppException.network(e);
		}
	}

	/**
	 * POST请求：有文件时用multipart，否则用表单
	 */
	public static String http_post(String url, Map<String, Object> params, Map<String, File> files) throws AppException {
		try {
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			DataOutputStream out;
			// A null or empty file map selects the form body.
			if (files == null || files.isEmpty()) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				out = new DataOutputStream(conn.getOutputStream());
				// _MakeURL on an empty base yields "?a=1&b=2", and substring(1) drops the ? to
				// leave the form body "a=1&b=2", or "" when there are no params.
				out.write(_MakeURL("", params).substring(1).getBytes(UTF_8));
			} else {
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				out = new DataOutputStream(conn.getOutputStream());
				for (String name : params.keySet()) {
					// Each field becomes a form-data part whose value is written as plain text.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
							+ params.get(name) + "\r\n").getBytes(UTF_8));
				}
				for (String name : files.keySet()) {
					File file = files.get(name);
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
					byte[] buf = new byte[4096];
					// Streams the file in 4 KB chunks rather than loading it whole.
					try (FileInputStream in = new FileInputStream(file)) {
						for (int n; (n = in.read(buf)) > 0;)
							out.write(buf, 0, n);
					}
					out.write("\r\n".getBytes(UTF_8));
				}
				// The closing boundary carries the extra trailing --.
				out.write(("--" + BOUNDARY + "--\r\n").getBytes(UTF_8));
			}
			// Closing ends the request body before read asks for the response.
			out.close();
			return read(conn);
		} catch (SocketTimeoutException e) {
			throw AppException.socket(e);
		} catch (IOException e) {
			throw AppException.network(e);
		}
	}
}
