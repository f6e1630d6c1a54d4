/* Stand-in for the app's user API (user-register, user-login, user-openlogin, user-information): accounts kept in memory. */
package com.work.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserApi implements StubServer.Api {

	private final List<JSONObject> users = new ArrayList<JSONObject>();

	public UserApi(StubServer server) {
	}

	private static JSONObject result(int code, String message) throws Exception {
		return new JSONObject().put("errorCode", code).put("errorMessage", message);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Adds an account as user-register does; returns its uid, 0 if the name or student number is taken. */
	public synchronized int register(String name, String xh, String pwd) throws Exception {
		for (JSONObject u : users)
			if (u.getString("uname").equals(name) || xh.equals(u.optString("xh")))
				return 0;
		JSONObject u = new JSONObject().put("id", users.size() + 1).put("uname", name).put("xh", xh).put("pwd", pwd)
				.put("gender", "").put("portrait", "").put("jointime", now()).put("latestonline", now());
		users.add(u);
		return u.getInt("id");
	}

	/** The account kept for uid (null: none). */
	public synchronized JSONObject user(int uid) {
		return uid > 0 && uid <= users.size() ? users.get(uid - 1) : null;
	}

	/** The name of the account uid, or null. */
	public String name(int uid) {
		JSONObject u = user(uid);
		return u == null ? null : u.optString("uname");
	}

	private static String login(JSONObject u) throws Exception {
		u.put("latestonline", now());
		return new JSONObject().put("result", result(1, "登录成功")).put("uid", u.getInt("id"))
				.put("name", u.getString("uname")).put("face", u.getString("portrait")).toString();
	}

	public synchronized String handle(String action, StubServer.Request req) throws Exception {
		if (action.equals("register")) {
			if (req.param("name").isEmpty() || req.param("xh").isEmpty() || req.param("pwd").isEmpty())
				return result(0, "注册信息不完整").toString();
			if (register(req.param("name"), req.param("xh"), req.param("pwd")) == 0)
				return result(0, "用户名或学号已被注册").toString();
			return result(1, "注册成功").toString();
		}
		if (action.equals("login")) {
			for (JSONObject u : users)
				if ((req.param("account").equals(u.optString("xh")) || req.param("account").equals(u.getString("uname")))
						&& req.param("pwd").equals(u.optString("pwd")))
					return login(u);
			return new JSONObject().put("result", result(0, "账号或密码错误")).toString();
		}
		if (action.equals("openlogin")) {
			for (JSONObject u : users)
				if (req.param("type").equals(u.optString("opentype")) && req.param("openid").equals(u.optString("openid")))
					return login(u);
			String gender = req.param("gender").equals("0") ? "男" : req.param("gender").equals("1") ? "女" : "";
			JSONObject u = new JSONObject().put("id", users.size() + 1).put("uname", req.param("nickname"))
					.put("gender", gender).put("portrait", req.param("icon")).put("opentype", req.param("type"))
					.put("openid", req.param("openid")).put("jointime", now());
			users.add(u);
			return login(u);
		}
		if (action.equals("information")) {
			JSONObject u = user(req.intParam("uid"));
			if (u == null)
				return null;
			JSONObject ju = new JSONObject(u.toString()).put("relation", 0);
			for (String k : new String[] { "email", "info", "major", "qq" })
				ju.put(k, ju.optString(k));
			for (String k : new String[] { "school", "college", "grade" })
				if (!ju.has(k))
					ju.put(k, JSONObject.NULL);
			ju.remove("pwd");
			ju.remove("openid");
			return new JSONObject().put("pagesize", 20).put("user", ju).put("activies", new JSONArray()).toString();
		}
		return null;
	}
}
