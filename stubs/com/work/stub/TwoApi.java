/* Stand-in for the app's second-hand API (two-index, two-pub, two-delete): posts kept in memory, photos via savePhoto. */
package com.work.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TwoApi implements StubServer.Api {

	private static final String[] FIELDS = { "title", "linkman", "phone", "sphone", "price", "type", "newold", "context" };
	private final StubServer server;
	private final List<JSONObject> posts = new ArrayList<JSONObject>();
	private int nextId = 1;

	public TwoApi(StubServer server) {
		this.server = server;
	}

	public synchronized String handle(String action, StubServer.Request req) throws Exception {
		int uid = req.intParam("uid");
		if (action.equals("index")) {
			int size = req.intParam("pageSize") > 0 ? req.intParam("pageSize") : 20;
			int skip = req.intParam("pageIndex") * size, count = 0;
			JSONArray twos = new JSONArray();
			for (int i = posts.size() - 1; i >= 0; i--) {
				JSONObject p = posts.get(i);
				if (p.getInt("flag") != req.intParam("flag") || count++ < skip || twos.length() == size)
					continue;
				boolean coll = server.colls.has(uid, "two", p.getInt("id"));
				twos.put(new JSONObject(p.toString()).put("coll", coll ? 1 : 0));
			}
			return new JSONObject().put("count", count).put("index", req.intParam("pageIndex")).put("page", twos.length())
					.put("twos", twos).toString();
		}
		if (action.equals("pub")) {
			if (uid == 0)
				return LostApi.result(0, "请先登录");
			JSONObject p = new JSONObject().put("id", nextId++).put("user_id", uid).put("uname", server.users.name(uid))
					.put("flag", req.intParam("flag")).put("pubtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			for (String f : FIELDS)
				p.put(f, req.param(f));
			JSONArray images = new JSONArray();
			for (int i = 1; i <= 3; i++)
				if (req.files.containsKey("img" + i)) {
					String url = server.savePhoto(req.files.get("img" + i));
					images.put(new JSONObject().put("surl", url).put("burl", url));
				}
			posts.add(p.put("images", images));
			return LostApi.result(1, "发布成功");
		}
		if (action.equals("delete")) {
			for (JSONObject p : posts)
				if (p.getInt("id") == req.intParam("id")) {
					if (uid == 0 || p.getInt("user_id") != uid)
						return LostApi.result(0, "只能删除自己发布的信息");
					posts.remove(p);
					return LostApi.result(1, "删除成功");
				}
			return LostApi.result(0, "信息不存在");
		}
		return null;
	}
}
