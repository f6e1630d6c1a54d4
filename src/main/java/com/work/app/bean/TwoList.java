/*
 * Parses a paged JSON response into a TwoList. It reads the required count, index and page
 * integers, then converts each element of the twos array with Two.parse from its JSON text, in
 * array order. An optional notice object is given to Notice.parse. Malformed JSON or missing
 * required keys surface as AppException.xml.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoList extends Entity{
    
	private int index;
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private int count;
	private int page;
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	private List<Two> twolist = new ArrayList<Two>();

	public List<Two> getTwolist() {
		return twolist;
	}

	public void setTwolist(List<Two> twolist) {
		this.twolist = twolist;
	}

	public static TwoList parse(String jsonString) throws IOException, AppException {

		TwoList list = new TwoList();
		JSONObject object;
		try {
			object = new JSONObject(jsonString);
					
			list.count = object.getInt("count");
			list.index = object.getInt("index");
			list.page = object.getInt("page");
			JSONArray array = object.getJSONArray("twos");
			for (int i = 0; i < array.length(); i++) {
				Two two = Two.parse(array.get(i).toString());
				list.getTwolist().add(two);
			}
			
			// Without a notice key, the inherited notice field is left unchanged.
			if(object.has("notice")){
				JSONObject notice = object.getJSONObject("notice");
				list.notice=Notice.parse(notice.toString());
			}
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return list;
	}	
}
