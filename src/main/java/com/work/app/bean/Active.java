/*
 * Builds an Active from a JSON object string by reading only its required integer id; a missing or
 * non-integer id is rethrown through AppException.xml.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态实体类
 */
public class Active extends Entity {

	public static Active parse(String jsonString) throws IOException, AppException {
		Active a = new Active();
		try {
			a.id = new JSONObject(jsonString).getInt("id");
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return a;
	}
}
