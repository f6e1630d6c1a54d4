/*
 * Parses a page of comments: the required "page" number and each element of the required "items"
 * array passed as text to QiuComment.parse.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 糗事评论列表 (糗事百科: {"items":[...],"page":1,...})
 */
public class QiuCommentList extends Entity {

	private int page;
	private List<QiuComment> commentlist = new ArrayList<QiuComment>();

	public int getPage() {
		return page;
	}

	/**
	 * Counts the comments parsed into this object, e.g. 20 array items give 20; it is not a total
	 * sent by the server.
	 */
	public int getCount() {
		return commentlist.size();
	}

	public List<QiuComment> getCommentlist() {
		return commentlist;
	}

	public static QiuCommentList parse(String jsonString) throws IOException, AppException {
		QiuCommentList list = new QiuCommentList();
		try {
			JSONObject object = new JSONObject(jsonString);
			list.page = object.getInt("page");
			JSONArray array = object.getJSONArray("items");
			for (int i = 0; i < array.length(); i++)
				list.commentlist.add(QiuComment.parse(array.get(i).toString()));
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return list;
	}
}
