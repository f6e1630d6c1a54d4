/*
 * Parses a paged list: the required "page" number, each element of the required "losts" array
 * passed as text to Lost.parse, and an optional Notice.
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
 * 失物招领列表
 */
public class LostList extends Entity {

	private int page;
	private List<Lost> lostlist = new ArrayList<Lost>();

	public int getPage() {
		return page;
	}

	public List<Lost> getLostlist() {
		return lostlist;
	}

	public static LostList parse(String jsonString) throws IOException, AppException {
		LostList list = new LostList();
		try {
			JSONObject object = new JSONObject(jsonString);
			list.page = object.getInt("page");
			JSONArray array = object.getJSONArray("losts");
			// Elements are added in array order; an exception from any one of them aborts the
			// whole list.
			for (int i = 0; i < array.length(); i++)
				list.lostlist.add(Lost.parse(array.get(i).toString()));
			if (object.has("notice")) {
				JSONObject notice = object.getJSONObject("notice");
				list.notice = Notice.parse(notice.toString());
			}
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return list;
	}
}
