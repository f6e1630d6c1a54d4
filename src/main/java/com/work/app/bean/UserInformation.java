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
		User u = new User();
		try {
			JSONObject object = new JSONObject(jsonString);
			uinfo.pageSize = object.getInt("pagesize");
			JSONObject ju = object.getJSONObject("user");

			u.setCollege(ju.getString("college"));
			u.setEmail(ju.getString("email"));
			u.setFace(ju.getString("portrait"));
			u.setGender(ju.getString("gender"));
			u.setInfo(ju.getString("info"));
			if (ju.has("phone"))
				u.setPhone(ju.getString("phone"));
			if (ju.has("phoneimg"))
				u.setPhoneimg(ju.getString("phoneimg"));
			if (ju.has("usertitle"))
				u.setUsertitle(ju.getString("usertitle"));
			if (ju.has("fans"))
				u.setFans(ju.getInt("fans"));
			if (ju.has("followers"))
				u.setFollowers(ju.getInt("followers"));
			if (ju.has("tweetnum"))
				u.setTweetnum(ju.getInt("tweetnum"));
			if (ju.has("adminclass"))
				u.setAdminclass(ju.getString("adminclass"));
			if (ju.has("rcollege"))
				u.setRcollege(ju.getString("rcollege"));
			if (ju.has("location"))
				u.setLocation(ju.getString("location"));
			if (ju.has("isv")) {
                String temp=ju.getString("isv");
				if (StringUtils.isEmptyOrNull(temp))
					u.setIsv(0);
				else
					u.setIsv(StringUtils.toInt(temp,0));
			}
			if(ju.has("isy")){
				String temp=ju.getString("isy");
				if (StringUtils.isEmptyOrNull(temp))
					u.setIsy(0);
				else
					u.setIsy(StringUtils.toInt(temp,0));
			}
			if(ju.has("isyuan")){
				String temp=ju.getString("isyuan");
				if (StringUtils.isEmptyOrNull(temp))
					u.setIsyuan(0);
				else
					u.setIsyuan(StringUtils.toInt(temp,0));
			}
			if (ju.has("userphone")) {
                String temp=ju.getString("userphone");
				if (StringUtils.isEmptyOrNull(temp))
					u.setUserPhone("");
				else
					u.setUserPhone(temp);
			}
			if (ju.has("opentype")) {
                String temp=ju.getString("opentype");
				if (StringUtils.isEmptyOrNull(temp))
					u.setOpentype("");
				else
					u.setOpentype(temp);
			}
			u.setJointime(ju.getString("jointime"));
			u.setMajor(ju.getString("major"));
			u.setName(ju.getString("uname"));
			u.setGrade(ju.getString("grade"));
			u.setQq(ju.getString("qq"));
			u.setRelation(ju.getInt("relation"));
			u.setSchool(ju.getString("school"));
			u.setUid(ju.getInt("id"));
			u.setLatestonline(ju.getString("latestonline"));
			uinfo.user = u;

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
