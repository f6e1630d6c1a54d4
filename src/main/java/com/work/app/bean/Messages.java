package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言实体类
 */
public class Messages extends Entity {

	public static Messages parse(String jsonString) throws IOException, AppException {
		Messages m = new Messages();
		try {
			m.id = new JSONObject(jsonString).getInt("id");
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return m;
	}
}
