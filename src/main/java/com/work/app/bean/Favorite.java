/*
 * Builds a Favorite from JSON by reading only its id field; a malformed document or a missing id
 * turns the JSONException into an xml AppException.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏实体类
 */
public class Favorite extends Entity {

	public static Favorite parse(String jsonString) throws IOException, AppException {
		Favorite f = new Favorite();
		try {
			f.id = new JSONObject(jsonString).getInt("id");
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return f;
	}
}
