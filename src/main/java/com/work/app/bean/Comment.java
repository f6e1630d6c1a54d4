/*
 * Builds a Comment from a JSON object string by reading only its required integer id; a missing or
 * non-integer id is rethrown through AppException.xml.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论实体类
 */
public class Comment extends Entity {

	public static Comment parse(String jsonString) throws IOException, AppException {
		Comment c = new Comment();
		try {
			c.id = new JSONObject(jsonString).getInt("id");
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return c;
	}
}
