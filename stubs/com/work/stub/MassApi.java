/* Part of the stub server (StubServer): stand-in for the clubs (mass-*) part of the app's own API. Clubs are kept in
 * memory: mass-addmass creates one, mass-search finds them by name, mass-index gives one club (id) or the lists of a
 * user (uid): "my" = the clubs the user created, "tj" (recommended) = the others. */
package com.work.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MassApi implements StubServer.Api {

	static class Club {
		int id, uid;
		String name, phone, info;
	}

	final List<Club> clubs = new ArrayList<Club>();

	public MassApi(StubServer server) {
	}

	public synchronized String handle(String action, StubServer.Request req) throws Exception {
		if (action.equals("search")) {
			JSONArray arr = new JSONArray();
			for (Club c : clubs)
				if (c.name.contains(req.param("key").trim()))
					arr.put(new JSONObject().put("id", c.id).put("name", c.name));
			return new JSONObject().put("masss", arr).toString();
		}
		if (action.equals("index")) {
			int id = req.intParam("id");
			if (id > 0) {
				for (Club c : clubs)
					if (c.id == id)
						return pair(c, null).toString();
				return null;
			}
			List<Club> my = new ArrayList<Club>(), tj = new ArrayList<Club>();
			for (Club c : clubs)
				(c.uid == req.intParam("uid") ? my : tj).add(c);
			return new JSONObject().put("tj", list(tj)).put("my", list(my)).toString();
		}
		if (action.equals("addmass")) {
			if (req.intParam("uid") <= 0)
				return result(0, "请先登录");
			if (req.param("name").trim().isEmpty())
				return result(0, "请输入社团名称");
			Club c = new Club();
			c.id = clubs.size() + 1;
			c.uid = req.intParam("uid");
			c.name = req.param("name").trim();
			c.phone = req.param("phone");
			c.info = req.param("info");
			clubs.add(c);
			return result(1, "创建成功");
		}
		return null;
	}

	// MassList: two clubs to a row (id1/name1, id2/name2)
	private static JSONObject list(List<Club> cs) throws Exception {
		JSONArray arr = new JSONArray();
		for (int i = 0; i < cs.size(); i += 2)
			arr.put(pair(cs.get(i), i + 1 < cs.size() ? cs.get(i + 1) : null));
		return new JSONObject().put("masss", arr);
	}

	private static JSONObject pair(Club a, Club b) throws Exception {
		return new JSONObject().put("id1", a.id).put("name1", a.name).put("id2", b == null ? "" : b.id).put("name2",
				b == null ? "" : b.name);
	}

	private static String result(int code, String msg) throws Exception {
		return new JSONObject().put("errorCode", code).put("errorMessage", msg).toString();
	}
}
