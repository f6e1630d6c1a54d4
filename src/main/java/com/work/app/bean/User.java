/*
 * Holds account details and profile fields for one user. parse reads a login response: a mandatory
 * nested "result" object turned into a Result, and optional uid, name, face and notice. Every
 * other field, including account, pwd and rememberMe, is set only through setters by callers, so a
 * freshly parsed User has them null, false or 0.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户实体类
 */
public class User extends Entity {

	private String account;
	private String pwd;
	private boolean rememberMe;
	/**
	 * Outcome of the login call, set only by parse from the "result" object; getValidate().OK()
	 * reports success when its errorCode is 1.
	 */
	private Result validate;
	/**
	 * The user's number is kept here rather than in the inherited id, which parse leaves at 0.
	 */
	private int uid;
	private String name;
	private String face;
	private int isv;
	private int isy;
	private int isyuan;
	private String college;
	private String rcollege;
	private String school;
	private String grade;
	private String adminclass;
	private String major;
	private String email;
	private String gender;
	private String info;
	private String phone;
	private String phoneimg;
	private String userPhone;
	private String usertitle;
	private String qq;
	private String location;
	private int fans;
	private int followers;
	private int tweetnum;
	private int relation;
	private String opentype;
	private String jointime;
	private String latestonline;

	public String getAccount() { return account; }
	public void setAccount(String account) { this.account = account; }
	public String getPwd() { return pwd; }
	public void setPwd(String pwd) { this.pwd = pwd; }
	public boolean isRememberMe() { return rememberMe; }
	public void setRememberMe(boolean rememberMe) { this.rememberMe = rememberMe; }
	public Result getValidate() { return validate; }
	public int getUid() { return uid; }
	public void setUid(int uid) { this.uid = uid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getFace() { return face; }
	public void setFace(String face) { this.face = face; }
	public int getIsv() { return isv; }
	public void setIsv(int isv) { this.isv = isv; }
	public int getIsy() { return isy; }
	public void setIsy(int isy) { this.isy = isy; }
	public int getIsyuan() { return isyuan; }
	public void setIsyuan(int isyuan) { this.isyuan = isyuan; }
	public String getCollege() { return college; }
	public void setCollege(String college) { this.college = college; }
	public String getRcollege() { return rcollege; }
	public void setRcollege(String rcollege) { this.rcollege = rcollege; }
	public String getSchool() { return school; }
	public void setSchool(String school) { this.school = school; }
	public String getGrade() { return grade; }
	public void setGrade(String grade) { this.grade = grade; }
	public String getAdminclass() { return adminclass; }
	public void setAdminclass(String adminclass) { this.adminclass = adminclass; }
	public void setMajor(String major) { this.major = major; }
	public void setEmail(String email) { this.email = email; }
	public String getGender() { return gender; }
	public void setGender(String gender) { this.gender = gender; }
	public String getInfo() { return info; }
	public void setInfo(String info) { this.info = info; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getPhoneimg() { return phoneimg; }
	public void setPhoneimg(String phoneimg) { this.phoneimg = phoneimg; }
	public void setUserPhone(String userPhone) { this.userPhone = userPhone; }
	public String getUsertitle() { return usertitle; }
	public void setUsertitle(String usertitle) { this.usertitle = usertitle; }
	public String getQq() { return qq; }
	public void setQq(String qq) { this.qq = qq; }
	public String getLocation() { return location; }
	public void setLocation(String location) { this.location = location; }
	public void setFans(int fans) { this.fans = fans; }
	public void setFollowers(int followers) { this.followers = followers; }
	public void setTweetnum(int tweetnum) { this.tweetnum = tweetnum; }
	public void setRelation(int relation) { this.relation = relation; }
	public void setOpentype(String opentype) { this.opentype = opentype; }
	public String getJointime() { return jointime; }
	public void setJointime(String jointime) { this.jointime = jointime; }
	public String getLatestonline() { return latestonline; }
	public void setLatestonline(String latestonline) { this.latestonline = latestonline; }

	/**
	 * 解析登录返回: {"result":{...},"uid":1,"name":"","face":"","notice":{...}}
	 */
	public static User parse(String jsonString) throws IOException, AppException {
		User user = new User();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Read first and mandatory, and Result.parse in turn requires errorCode and
			// errorMessage, so a response lacking any of them throws before the other keys are
			// looked at.
			user.validate = Result.parse(jsonObject.getJSONObject("result").toString());
			// The remaining keys are optional; e.g. a response carrying only result yields uid 0
			// with null name and face.
			if (jsonObject.has("uid"))
				user.uid = jsonObject.getInt("uid");
			if (jsonObject.has("name"))
				user.name = jsonObject.getString("name");
			if (jsonObject.has("face"))
				user.face = jsonObject.getString("face");
			// A present notice is turned back into text and parsed by Notice.parse; when absent,
			// getNotice returns null.
			if (jsonObject.has("notice")) {
				JSONObject notice = jsonObject.getJSONObject("notice");
				user.notice = Notice.parse(notice.toString());
			}
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return user;
	}
}
