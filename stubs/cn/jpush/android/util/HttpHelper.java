// Stand-in for the JPush SDK's cn.jpush.android.util.HttpHelper: HTTP GET as text (null when every try failed) or into a file.
package cn.jpush.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpHelper {
	public static String httpGet(String url, int tries, long timeout) {
		for (int i = 0; i < tries; i++) {
			try {
				return new String(read(url, (int) timeout), "UTF-8");
			} catch (IOException e) {
				Logger.warnException();
			}
		}
		return null;
	}

	public static boolean isError(String result) {
		return result == null;
	}

	public static boolean download(String url, String path) {
		try {
			return FileHelper.write(path, read(url, 5000));
		} catch (IOException e) {
			Logger.warnException();
			return false;
		}
	}

	private static byte[] read(String url, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
