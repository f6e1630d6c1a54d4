/*
 * Builds typed arrays from JSON arrays by reflection, matching each public field of the target
 * class to a key of the same name and recursing into object and array fields.
 */
package com.work.app.common;

import com.work.app.AppException;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 转对象: 按公有字段名赋值 (int、boolean、String、对象、对象数组)
 */
public class JSONHelper {

	@SuppressWarnings("unchecked")
	public static <T> T[] parseArray(String json, Class<T> clazz) throws AppException {
		try {
			return (T[]) toArray(new JSONArray(json), clazz);
		} catch (Exception e) {
			throw AppException.xml(e);
		}
	}

	private static Object toArray(JSONArray array, Class<?> clazz) throws Exception {
		// Array.newInstance gives a real array of clazz, so the cast in parseArray holds.
		Object result = Array.newInstance(clazz, array.length());
		for (int i = 0; i < array.length(); i++)
			Array.set(result, i, toObject(array.getJSONObject(i), clazz));
		return result;
	}

	private static Object toObject(JSONObject o, Class<?> clazz) throws Exception {
		// clazz needs an accessible no-argument constructor; missing or null keys leave field
		// defaults.
		Object obj = clazz.newInstance();
		for (Field f : clazz.getFields()) {
			String k = f.getName();
			if (!o.has(k) || o.isNull(k))
				continue;
			// A field type not listed, such as long or double, falls to the last branch and is
			// read as a nested object, which throws.
			Class<?> t = f.getType();
			if (t == int.class)
				f.setInt(obj, o.getInt(k));
			else if (t == boolean.class)
				f.setBoolean(obj, o.getBoolean(k));
			else if (t == String.class)
				f.set(obj, o.getString(k));
			else if (t.isArray())
				f.set(obj, toArray(o.getJSONArray(k), t.getComponentType()));
			else
				f.set(obj, toObject(o.getJSONObject(k), t));
		}
		return obj;
	}
}
