/*
 * Reads four optional integer counters from a JSON object string. It does not extend Entity, so it
 * has no id or nested notice.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知信息实体类
 */
public class Notice implements Serializable {

	private int atmeCount;
	private int msgCount;
	private int reviewCount;
	private int newFansCount;

	public int getAtmeCount() {
		return atmeCount;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public int getNewFansCount() {
		return newFansCount;
	}

	public static Notice parse(String jsonString) throws IOException, AppException {
		Notice notice = new Notice();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Each counter is read only when its key exists, so an absent key leaves 0; a present
			// but non-integer value throws through AppException.xml.
			if (jsonObject.has("atmeCount"))
				notice.atmeCount = jsonObject.getInt("atmeCount");
			if (jsonObject.has("msgCount"))
				notice.msgCount = jsonObject.getInt("msgCount");
			if (jsonObject.has("reviewCount"))
				notice.reviewCount = jsonObject.getInt("reviewCount");
			if (jsonObject.has("newFansCount"))
				notice.newFansCount = jsonObject.getInt("newFansCount");
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return notice;
	}
}
