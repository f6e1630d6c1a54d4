package com.work.app.common;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * JSON工具
 */
public class JsonUtils {

	// HashMap(可嵌套Map/List)转为JSON文本
	public String fromHashMap(HashMap<String, Object> map) {
		return new JSONObject(map).toString();
	}
}
