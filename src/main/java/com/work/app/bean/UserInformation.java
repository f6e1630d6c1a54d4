/*
 * Turns a JSON response string into a user profile with its list of activities. parse fills a
 * fresh User from the "user" object, reads the page size, then runs each element of the "activies"
 * array through Active.parse and appends the result to activelist in array order. Required keys
 * are read with getString or getInt, which throw JSONException when a key is absent. That
 * exception is rethrown through AppException.xml, so a caller gets either a fully built object or
 * an exception.
 */
package com.work.app.bean;

import com.work.app.AppException;
import com.work.app.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInformation extends Entity {
	private int pageSize;
	/**
	 * Both fields start non-null, so the getters return usable objects even on an instance that
	 * was never parsed.
	 */
	private User user=new User();
	private List<Active> activelist=new ArrayList<Active>();
	

	public int getPageSize() {
		return pageSize;
	}
	
	public User getUser(){
		return user;
	}
	
	public List<Active> getActivelist(){
		return activelist;
	}

	public static UserInformation parse(String jsonString) throws IOException,
			AppException {
		UserInformation uinfo = new UserInformation();
		User user = new User();
		try {
			JSONObject object = new JSONObject(jsonString);
			uinfo.pageSize = object.getInt("pagesize");
			JSONObject userJson = object.getJSONObject("user");

			user.setCollege(userJson.getString("college"));
			user.setEmail(userJson.getString("email"));
			user.setFace(userJson.getString("portrait"));
			user.setGender(userJson.getString("gender"));
			user.setInfo(userJson.getString("info"));
			// Optional keys are set only when present, so a missing key leaves whatever value User
			// itself starts with.
			if (userJson.has("phone"))
				user.setPhone(userJson.getString("phone"));
			if (userJson.has("phoneimg"))
				user.setPhoneimg(userJson.getString("phoneimg"));
			if (userJson.has("usertitle"))
				user.setUsertitle(userJson.getString("usertitle"));
			if (userJson.has("fans"))
				user.setFans(userJson.getInt("fans"));
			if (userJson.has("followers"))
				user.setFollowers(userJson.getInt("followers"));
			if (userJson.has("tweetnum"))
				user.setTweetnum(userJson.getInt("tweetnum"));
			if (userJson.has("adminclass"))
				user.setAdminclass(userJson.getString("adminclass"));
			if (userJson.has("rcollege"))
				user.setRcollege(userJson.getString("rcollege"));
			if (userJson.has("location"))
				user.setLocation(userJson.getString("location"));
			// isv, isy and isyuan are read as strings: an empty or null value becomes 0, and
			// anything else goes through StringUtils.toInt with 0 as its default argument.
			if (userJson.has("isv")) {
                String temp=userJson.getString("isv");
				if (StringUtils.isEmptyOrNull(temp))
					user.setIsv(0);
				else
					user.setIsv(StringUtils.toInt(temp,0));
			}
			if(userJson.has("isy")){
				String temp=userJson.getString("isy");
				if (StringUtils.isEmptyOrNull(temp))
					user.setIsy(0);
				else
					user.setIsy(StringUtils.toInt(temp,0));
			}
			if(userJson.has("isyuan")){
				String temp=userJson.getString("isyuan");
				if (StringUtils.isEmptyOrNull(temp))
					user.setIsyuan(0);
				else
					user.setIsyuan(StringUtils.toInt(temp,0));
			}
			if (userJson.has("userphone")) {
                String temp=userJson.getString("userphone");
				if (StringUtils.isEmptyOrNull(temp))
					user.setUserPhone("");
				else
					user.setUserPhone(temp);
			}
			if (userJson.has("opentype")) {
                String temp=userJson.getString("opentype");
				if (StringUtils.isEmptyOrNull(temp))
					user.setOpentype("");
				else
					user.setOpentype(temp);
			}
			// Any of these keys missing aborts the whole parse with an exception.
			user.setJointime(userJson.getString("jointime"));
			user.setMajor(userJson.getString("major"));
			user.setName(userJson.getString("uname"));
			user.setGrade(userJson.getString("grade"));
			user.setQq(userJson.getString("qq"));
			user.setRelation(userJson.getInt("relation"));
			user.setSchool(userJson.getString("school"));
			user.setUid(userJson.getInt("id"));
			user.setLatestonline(userJson.getString("latestonline"));
			uinfo.user = user;

			// Each element is turned back into text and parsed again by Active.parse; an empty
			// array leaves activelist empty.
			JSONArray array = object.getJSONArray("activies");
			for (int i = 0; i < array.length(); i++) {
				Active active = Active.parse(array.get(i).toString());
				uinfo.getActivelist().add(active);
			}
			return uinfo;
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
	}
}
