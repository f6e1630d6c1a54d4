/*
 * Parses one listing from a flat JSON object into typed fields, a nested User and a list of
 * Takeout entries. Only id, flag and title are mandatory; every other string is read with
 * optString, so absent keys become empty strings rather than null. The poster's details arrive as
 * top-level keys and are copied into the User created with the object, and the optional "takeouts"
 * array is parsed element by element through Takeout.parse. Setters let callers fill or edit a
 * listing, with setUser replacing the nested User outright.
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
 * 服务信息实体类 (flag 1=外卖 2=兼职 3=周边 4=其他 5=房屋)
 */
public class Service extends Entity {

	/**
	 * Stored exactly as sent; parse does no range check, so an unlisted value such as 9 is kept as
	 * is.
	 */
	private int flag;
	private String title;
	private String content;
	private String linkman;
	private String phone;
	private String sphone;
	private String simg;
	private String outcantime;
	private String outcanmoney;
	private String outcanpath;
	private String outpretime;
	private String outsp;
	private String workspath;
	private String worknum;
	private String workgender;
	private String workmoney;
	private String workcompany;
	private String workouttime;
	private String sidetype;
	private String sidepath;
	private String otherscontent;
	private String otherfoot;
	private String pubtime;
	/**
	 * Created with the object so parse can call setters on it without a null check.
	 */
	private User user = new User();
	/**
	 * Starts empty and stays empty when the JSON has no takeouts array.
	 */
	private List<Takeout> takeouts = new ArrayList<Takeout>();// 外卖菜单

	public int getFlag() { return flag; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getLinkman() { return linkman; }
	public void setLinkman(String linkman) { this.linkman = linkman; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getSphone() { return sphone; }
	public void setSphone(String sphone) { this.sphone = sphone; }
	public String getSimg() { return simg; }
	public String getOutcantime() { return outcantime; }
	public String getOutcanmoney() { return outcanmoney; }
	public String getOutcanpath() { return outcanpath; }
	public String getOutpretime() { return outpretime; }
	public String getOutsp() { return outsp; }
	public String getWorkspath() { return workspath; }
	public void setWorkspath(String workspath) { this.workspath = workspath; }
	public String getWorknum() { return worknum; }
	public void setWorknum(String worknum) { this.worknum = worknum; }
	public String getWorkgender() { return workgender; }
	public void setWorkgender(String workgender) { this.workgender = workgender; }
	public String getWorkmoney() { return workmoney; }
	public void setWorkmoney(String workmoney) { this.workmoney = workmoney; }
	public String getWorkcompany() { return workcompany; }
	public void setWorkcompany(String workcompany) { this.workcompany = workcompany; }
	public String getWorkouttime() { return workouttime; }
	public String getSidetype() { return sidetype; }
	public String getSidepath() { return sidepath; }
	public String getOtherscontent() { return otherscontent; }
	public void setOtherscontent(String otherscontent) { this.otherscontent = otherscontent; }
	public String getOtherfoot() { return otherfoot; }
	public void setOtherfoot(String otherfoot) { this.otherfoot = otherfoot; }
	public String getPubtime() { return pubtime; }
	public User getUser() { return user; }
	public void setUser(User user) { this.user = user; }
	public List<Takeout> getTakeouts() { return takeouts; }

	public static Service parse(String jsonString) throws IOException, AppException {
		Service s = new Service();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// A missing id, flag or title, or a non-integer id or flag, aborts the parse through
			// AppException.xml.
			s.id = jsonObject.getInt("id");
			s.flag = jsonObject.getInt("flag");
			s.title = jsonObject.getString("title");
			// From here on missing string keys give an empty string, e.g. a listing without phone
			// returns "" from getPhone.
			s.content = jsonObject.optString("content");
			s.linkman = jsonObject.optString("linkman");
			s.phone = jsonObject.optString("phone");
			s.sphone = jsonObject.optString("sphone");
			s.simg = jsonObject.optString("simg");
			s.outcantime = jsonObject.optString("outcantime");
			s.outcanmoney = jsonObject.optString("outcanmoney");
			s.outcanpath = jsonObject.optString("outcanpath");
			s.outpretime = jsonObject.optString("outpretime");
			s.outsp = jsonObject.optString("outsp");
			s.workspath = jsonObject.optString("workspath");
			s.worknum = jsonObject.optString("worknum");
			s.workgender = jsonObject.optString("workgender");
			s.workmoney = jsonObject.optString("workmoney");
			s.workcompany = jsonObject.optString("workcompany");
			s.workouttime = jsonObject.optString("workouttime");
			s.sidetype = jsonObject.optString("sidetype");
			s.sidepath = jsonObject.optString("sidepath");
			s.otherscontent = jsonObject.optString("otherscontent");
			s.otherfoot = jsonObject.optString("otherfoot");
			s.pubtime = jsonObject.optString("pubtime");
			// The user's fields come from the flat keys user_id, uname, portrait and isv; absent
			// integers become 0 and absent strings become empty.
			s.user.setUid(jsonObject.optInt("user_id"));
			s.user.setName(jsonObject.optString("uname"));
			s.user.setFace(jsonObject.optString("portrait"));
			s.user.setIsv(jsonObject.optInt("isv"));
			// optJSONArray returns null when the key is absent or not an array, and the loop tests
			// null first, so that case leaves the list empty instead of throwing.
			JSONArray menu = jsonObject.optJSONArray("takeouts");
			for (int i = 0; menu != null && i < menu.length(); i++)
				s.takeouts.add(Takeout.parse(menu.get(i).toString()));
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return s;
	}
}
