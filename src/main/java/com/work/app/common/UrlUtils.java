package com.work.app.common;

import java.util.HashMap;
import java.util.Map;

/**
 * URL 工具包
 */
public class UrlUtils {

	/**
	 * 解析出 url 的参数 (? 之后, # 之前), 没有参数返回空 Map
	 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> map = new HashMap<String, String>();
		int q = url.indexOf('?');
		if (q < 0)
			return map;
		String query = url.substring(q + 1);
		int f = query.indexOf('#');
		if (f >= 0)
			query = query.substring(0, f);
		for (String pair : query.split("&")) {
			if (pair.length() == 0)
				continue;
			int e = pair.indexOf('=');
			if (e < 0)
				map.put(pair, "");
			else
				map.put(pair.substring(0, e), pair.substring(e + 1));
		}
		return map;
	}
}
