/*
 * Maps one JSON object string onto a flat record with an id, text, a timestamp, image strings and
 * phone strings.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递通知实体类
 */
public class Mem extends Entity {

	private int user_id;
	private String title;
	private String content;
	private String pubDate;
	private String simg;
	private String bimg;
	private String phone;
	private String sphone;

	public int getUser_id() { return user_id; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public String getPubDate() { return pubDate; }
	public String getSimg() { return simg; }
	public String getBimg() { return bimg; }
	public String getPhone() { return phone; }
	public String getSphone() { return sphone; }

	public static Mem parse(String jsonString) throws IOException, AppException {
		Mem mem = new Mem();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// id, content and pubdate are mandatory and throw when absent; note the JSON key is
			// lower-case pubdate while the field is pubDate. The other reads use opt, so a missing
			// user_id becomes 0 and missing strings become empty, never null.
			mem.id = jsonObject.getInt("id");
			mem.content = jsonObject.getString("content");
			mem.pubDate = jsonObject.getString("pubdate");
			mem.user_id = jsonObject.optInt("user_id");
			mem.title = jsonObject.optString("title");
			mem.simg = jsonObject.optString("simg");
			mem.bimg = jsonObject.optString("bimg");
			mem.phone = jsonObject.optString("phone");
			mem.sphone = jsonObject.optString("sphone");
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return mem;
	}
}
