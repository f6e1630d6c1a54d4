/*
 * Parses search results from JSON. parse reads the page size and turns each element of the
 * "object" array into an OutResult. Each OutResult holds common metadata and, depending on which
 * keys are present, nested Two, Service and Lost records. JSON errors are rethrown as
 * AppException.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutSearchList implements Serializable{

	/**
	 * Catalog names as plain strings; parse does not read them.
	 */
	public final static String CATALOG_ALL = "all";
	public final static String CATALOG_BLOG = "blog";
	public final static String CATALOG_CODE = "code";
	public final static String CATALOG_TWO = "two";
	public final static String CATALOG_WORK = "work";
	public final static String CATALOG_LOST = "lost";

	/**
	 * Read from the lower-case key "pagesize".
	 */
	private int pageSize;
	private List<OutResult> resultlist = new ArrayList<OutResult>();

	public int getPageSize() {
		return pageSize;
	}

	public List<OutResult> getResultlist() {
		return resultlist;
	}

	public void setResultlist(List<OutResult> resultlist) {
		this.resultlist = resultlist;
	}

	/**
	 * Both "pagesize" and "object" are required. An empty array gives an empty result list, not
	 * null.
	 */
	public static OutSearchList parse(String jsonString) throws IOException,
			AppException {
		OutSearchList slist = new OutSearchList();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			slist.pageSize = jsonObject.getInt("pagesize");
			JSONArray objectlistArray = jsonObject.getJSONArray("object");
			for (int i = 0; i < objectlistArray.length(); i++) {
				// Each element is turned back into text and parsed again by OutResult.parse, so a
				// failure in any element aborts the whole list.
				OutResult result = OutResult.parse(objectlistArray.get(i)
						.toString());
				slist.getResultlist().add(result);
			}
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return slist;
	}

	/**
	 * Its fields are public as well as exposed through accessors, so callers may set them
	 * directly.
	 */
	public static class OutResult implements Serializable {

		public int type;

		public String title;
		public String author;
		public int id;
		public String date;

		public Two two;
		public Service service;
		public Lost lost;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * Returns the service field, which is filled from the JSON key "service".
		 */
		public Service getWork() {
			return service;
		}

		public void setWork(Service work) {
			this.service = work;
		}

		public Lost getLost() {
			return lost;
		}

		public void setLost(Lost lost) {
			this.lost = lost;
		}

		public Two getTwo() {
			return two;
		}

		public void setTwo(Two two) {
			this.two = two;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public static OutResult parse(String jsonString) throws IOException,
				AppException {

			OutResult result = new OutResult();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// "type", "id", "title", "author" and "pubdate" are all required. "pubdate" is
				// stored in date.
				result.type = jsonObject.getInt("type");
				result.id = jsonObject.getInt("id");
				result.title = jsonObject.getString("title");
				result.author = jsonObject.getString("author");
				result.date = jsonObject.getString("pubdate");
				// The three nested sections are optional and independent, so any number of them
				// may be set. An absent one stays null. A key that is present but not an object
				// throws and is wrapped below.
				if (jsonObject.has("two")) {
					result.two = Two.parse(jsonObject.getJSONObject("two")
							.toString());
				}
				if (jsonObject.has("service")) {
					result.service = Service.parse(jsonObject.getJSONObject(
							"service").toString());
				}
				if (jsonObject.has("lost")) {
					result.lost = Lost.parse(jsonObject.getJSONObject("lost")
							.toString());
				}
			} catch (JSONException e) {
				throw AppException.xml(e);
			}

			return result;
		}
	}
}
