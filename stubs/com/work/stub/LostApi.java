/* Stand-in for the app's lost-and-found API (lost-index, lost-pub, lost-delete): posts kept in memory, photos via savePhoto. */
package com.work.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LostApi implements StubServer.Api {

	private static final String[] FIELDS = { "title", "linkman", "phone", "sphone", "type", "path", "losttime", "qq", "context" };
	private final StubServer server;
	private final List<JSONObject> posts = new ArrayList<JSONObject>();
	private int nextId = 1;

	public LostApi(StubServer server) {
		this.server = server;
	}

	/** The reply the app's Result bean parses. */
	static String result(int code, String message) throws Exception {
		return new JSONObject().put("errorCode", code).put("errorMessage", message).toString();
	}

	public synchronized String handle(String action, StubServer.Request req) throws Exception {
		int uid = req.intParam("uid");
		if (action.equals("index")) {
			int size = req.intParam("pageSize") > 0 ? req.intParam("pageSize") : 20;
			int skip = req.intParam("pageIndex") * size;
			JSONArray losts = new JSONArray();
			for (int i = posts.size() - 1; i >= 0 && losts.length() < size; i--) {
				JSONObject p = posts.get(i);
				if (p.getInt("flag") != req.intParam("flag") || skip-- > 0)
					continue;
				boolean coll = server.colls.has(uid, "lost", p.getInt("id"));
				losts.put(new JSONObject(p.toString()).put("coll", coll ? 1 : 0));
			}
			return new JSONObject().put("page", losts.length()).put("losts", losts).toString();
		}
		if (action.equals("pub")) {
			if (uid == 0)
				return result(0, "请先登录");
			JSONObject user = server.users.user(uid);
			JSONObject p = new JSONObject().put("id", nextId++).put("user_id", uid).put("flag", req.intParam("flag"))
					.put("uname", server.users.name(uid)).put("portrait", user == null ? null : user.optString("portrait"))
					.put("pubtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			for (String f : FIELDS)
				p.put(f, req.param(f));
			JSONArray images = new JSONArray();
			for (byte[] photo : new TreeMap<String, byte[]>(req.files).values()) {
				String url = server.savePhoto(photo);
				images.put(new JSONObject().put("surl", url).put("burl", url));
			}
			posts.add(p.put("images", images));
			return result(1, "发布成功");
		}
		if (action.equals("delete")) {
			for (JSONObject p : posts)
				if (p.getInt("id") == req.intParam("id")) {
					if (uid == 0 || p.getInt("user_id") != uid)
						return result(0, "只能删除自己发布的信息");
					posts.remove(p);
					return result(1, "删除成功");
				}
			return result(0, "信息不存在");
		}
		return null;
	}
}
