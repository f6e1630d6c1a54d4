/*
 * Holds one comment parsed from JSON, with its id, content, floor number and an optional QiuUser.
 */
package com.work.app.bean;

import com.work.app.AppException;
import com.work.app.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class QiuComment extends Entity {
	int floor;
	String content;
	QiuUser user;
	public int getFloor() {
		return floor;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public QiuUser getUser() {
		return user;
	}
	public void setUser(QiuUser user) {
		this.user = user;
	}
	
	public static QiuComment parse(String jsonString)
			throws IOException, AppException {
		QiuComment c = new QiuComment();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			c.id = jsonObject.getInt("id");
			c.content = jsonObject.getString("content");
			c.floor = jsonObject.getInt("floor");
			if (jsonObject.has("user") && !StringUtils.isEmptyOrNull(jsonObject.getString("user")))
				c.user = QiuUser.parse(jsonObject.getString("user"));
		} catch (Exception e) {
			throw AppException.xml(e);
		}

		return c;
	}
}
