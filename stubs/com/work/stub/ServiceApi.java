/*
 * Stand-in for the app's service API (service-index, service-pubwork, service-pubhouse, service-workdelete): jobs and
 * rentals that users publish are kept in memory; the shops of the zktd list (catalog 3: flag 3 shops and flag 1 takeouts
 * with their menu) come from data/services.json.
 */
package com.work.stub;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceApi implements StubServer.Api {

	private static final String[] FIELDS = { "title", "content", "linkman", "phone", "sphone", "otherscontent", "otherfoot",
			"workspath", "worknum", "workgender", "workmoney", "workcompany" };
	private final StubServer server;
	private final List<JSONObject> services = new ArrayList<JSONObject>();
	private int nextId = 1;

	public ServiceApi(StubServer server) throws IOException {
		this.server = server;
		try {
			seed();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void seed() throws IOException, JSONException {
		JSONArray shops = new JSONArray(StubServer.data("services.json"));
		for (int i = 0; i < shops.length(); i++) {
			JSONObject s = add(shops.getJSONObject(i), 0);
			JSONArray menu = (JSONArray) s.remove("menu"), takeouts = new JSONArray();
			for (int j = 0; menu != null && j < menu.length(); j++) {
				JSONArray row = menu.getJSONArray(j);
				takeouts.put(new JSONObject().put("id", j + 1).put("oid", j + 1).put("object_id", s.getInt("id"))
						.put("title1", row.get(0)).put("money1", row.get(1)).put("title2", row.get(2)).put("money2", row.get(3)));
			}
			s.put("takeouts", takeouts);
		}
	}

	private JSONObject add(JSONObject s, int uid) throws JSONException {
		services.add(s.put("id", nextId++).put("user_id", uid)
				.put("pubtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		return s;
	}

	public synchronized String handle(String action, StubServer.Request req) throws Exception {
		int uid = req.intParam("uid");
		if (action.equals("index")) {
			int size = req.intParam("pageSize") > 0 ? req.intParam("pageSize") : 20;
			int skip = req.intParam("pageIndex") * size, count = 0;
			JSONArray list = new JSONArray();
			for (int i = services.size() - 1; i >= 0; i--) {
				JSONObject s = services.get(i);
				if (s.getInt("catalog") != req.intParam("catalog"))
					continue;
				JSONObject u = server.users.user(s.getInt("user_id"));
				if (count++ >= skip && list.length() < size)
					list.put(new JSONObject(s.toString()).put("uname", u == null ? "" : u.getString("uname"))
							.put("portrait", u == null ? "" : u.getString("portrait")));
			}
			return new JSONObject().put("count", count).put("index", req.intParam("pageIndex")).put("page", list.length())
					.put("services", list).toString();
		}
		if (action.equals("pubwork") || action.equals("pubhouse")) {
			if (uid == 0)
				return LostApi.result(0, "请先登录");
			if (req.param("title").trim().isEmpty())
				return LostApi.result(0, "请输入标题");
			int flag = action.equals("pubwork") ? 2 : 5;
			JSONObject s = new JSONObject().put("catalog", flag).put("flag", flag);
			for (String f : FIELDS)
				s.put(f, req.param(f));
			add(s, uid);
			return LostApi.result(1, "发布成功");
		}
		if (action.equals("workdelete")) {
			for (JSONObject s : services)
				if (s.getInt("id") == req.intParam("id")) {
					if (uid == 0 || s.getInt("user_id") != uid)
						return LostApi.result(0, "只能删除自己发布的信息");
					services.remove(s);
					return LostApi.result(1, "删除成功");
				}
			return LostApi.result(0, "信息不存在");
		}
		return null;
	}
}
