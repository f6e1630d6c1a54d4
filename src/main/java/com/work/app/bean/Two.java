/*
 * Parses one listing from a JSON object string, where most fields are mandatory and several JSON
 * keys differ from the field names. Poster details go into the User created with the object, and
 * the optional "images" array becomes Image entries through Image.parse. imageFiles is a separate
 * fixed array that parse never touches.
 */
package com.work.app.bean;

import com.work.app.AppException;
import com.work.app.common.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手闲置实体类 (flag 1=转让 2=求购)
 */
public class Two extends Entity {

	private int flag;
	private int coll;
	private String title;
	private String type;
	private String linkman;
	private String sphone;
	private String phone;
	private String price;
	private String newold;
	private String appclient;
	private String declare;
	private String pubdate;
	/**
	 * Three slots, all null at first, with no setter; only getImageFiles exposes the array.
	 */
	private File[] imageFiles = new File[3];
	private User user = new User();
	private List<Image> imgs = new ArrayList<Image>();

	public int getFlag() { return flag; }
	public void setFlag(int flag) { this.flag = flag; }
	public int getColl() { return coll; }
	public void setColl(int coll) { this.coll = coll; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getLinkman() { return linkman; }
	public void setLinkman(String linkman) { this.linkman = linkman; }
	public String getSphone() { return sphone; }
	public void setSphone(String sphone) { this.sphone = sphone; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getNewold() { return newold; }
	public void setNewold(String newold) { this.newold = newold; }
	public String getAppclient() { return appclient; }
	public String getDeclare() { return declare; }
	public void setDeclare(String declare) { this.declare = declare; }
	public String getPubdate() { return pubdate; }
	public File[] getImageFiles() { return imageFiles; }
	public User getUser() { return user; }
	public void setUser(User user) { this.user = user; }
	public List<Image> getImgs() { return imgs; }

	public static Two parse(String jsonString) throws IOException, AppException {
		Two two = new Two();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// The "context" key feeds declare and "pubtime" feeds pubdate; all eleven reads in
			// this run throw when their key is absent.
			two.declare = jsonObject.getString("context");
			two.flag = jsonObject.getInt("flag");
			two.id = jsonObject.getInt("id");
			two.linkman = jsonObject.getString("linkman");
			two.phone = jsonObject.getString("phone");
			two.sphone = jsonObject.getString("sphone");
			two.title = jsonObject.getString("title");
			two.type = jsonObject.getString("type");
			two.price = jsonObject.getString("price");
			two.newold = jsonObject.getString("newold");
			two.pubdate = jsonObject.getString("pubtime");
			// Unlike the mandatory keys, appclient stays null, not empty, when absent.
			if (jsonObject.has("appclient"))
				two.appclient = jsonObject.getString("appclient");
			// uid is set only when the key exists and StringUtils.isEmptyOrNull returns false for
			// its string form; otherwise it stays 0, while a non-numeric value such as "abc" still
			// throws on getInt.
			if (jsonObject.has("user_id")
					&& !StringUtils.isEmptyOrNull(jsonObject.getString("user_id")))
				two.user.setUid(jsonObject.getInt("user_id"));
			if (jsonObject.has("uname"))
				two.user.setName(jsonObject.getString("uname"));
			if (jsonObject.has("portrait"))
				two.user.setFace(jsonObject.getString("portrait"));
			if (jsonObject.has("isv"))
				two.user.setIsv(jsonObject.getInt("isv"));
			// coll stays 0 when the key is absent.
			if (jsonObject.has("coll"))
				two.coll = jsonObject.getInt("coll");
			if (jsonObject.has("images")) {
				JSONArray jsonArray = jsonObject.getJSONArray("images");
				// Each image needs both surl and burl, so one incomplete image makes Image.parse
				// throw and the whole listing fails.
				for (int i = 0; i < jsonArray.length(); i++)
					two.imgs.add(Image.parse(jsonArray.get(i).toString()));
			}
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return two;
	}
}
