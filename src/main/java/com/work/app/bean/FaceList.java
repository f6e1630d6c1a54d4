/*
 * Turns a JSON object with a required "faces" array into a list of Face items, plus an optional
 * Notice. parse builds each Face inline from its array element and copies the "notice" object
 * through Notice.parse. A JSONException from the top object or from any single face aborts the
 * whole parse through AppException.xml, so no partial list is returned.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 靓图列表
 */
public class FaceList extends Entity {

	private List<Face> facelist = new ArrayList<Face>();

	public List<Face> getFacelist() {
		return facelist;
	}

	public static FaceList parse(String jsonString) throws IOException, AppException {
		FaceList list = new FaceList();
		try {
			JSONObject object = new JSONObject(jsonString);
			// A missing "faces" key throws, while an empty array gives an empty list.
			JSONArray array = object.getJSONArray("faces");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Face face = new Face();
				// id and mimg must be present; the opt reads give 0 or an empty string when a key
				// is absent, e.g. a face without "hot" gets hot 0.
				face.id = o.getInt("id");
				face.mimg = o.getString("mimg");
				face.userid = o.optInt("userid");
				face.name = o.optString("name");
				face.info = o.optString("info");
				face.hot = o.optInt("hot");
				face.grade = o.optInt("grade");
				list.facelist.add(face);
			}
			// notice stays null unless the key exists; it is turned back into text because
			// Notice.parse takes a string.
			if (object.has("notice")) {
				JSONObject notice = object.getJSONObject("notice");
				list.notice = Notice.parse(notice.toString());
			}
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return list;
	}

	/**
	 * imageFile is never set by parse, only through setImageFile.
	 */
	public static class Face extends Entity {
		private String mimg;
		private int userid;
		private String name;
		private String info;
		private int hot;
		private int grade;
		private File imageFile;

		public String getMimg() { return mimg; }
		public int getUserid() { return userid; }
		public void setUserid(int userid) { this.userid = userid; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getInfo() { return info; }
		public void setInfo(String info) { this.info = info; }
		public int getHot() { return hot; }
		public int getGrade() { return grade; }
		public File getImageFile() { return imageFile; }
		public void setImageFile(File imageFile) { this.imageFile = imageFile; }
	}
}
