/* Stand-in for the app's favourites API (coll-pub, coll-delbytype): each user's favourites kept in memory; lists ask has(). */
package com.work.stub;

import java.util.HashSet;
import java.util.Set;

public class CollApi implements StubServer.Api {

	private final Set<String> colls = new HashSet<String>();

	public synchronized boolean has(int uid, String type, int objid) {
		return colls.contains(uid + "/" + type + "/" + objid);
	}

	public synchronized String handle(String action, StubServer.Request req) throws Exception {
		String key = req.intParam("uid") + "/" + req.param("type") + "/" + req.intParam("objid");
		if (req.intParam("uid") == 0)
			return LostApi.result(0, "请先登录");
		if (action.equals("pub"))
			return colls.add(key) ? LostApi.result(1, "收藏成功") : LostApi.result(0, "已收藏");
		if (action.equals("delbytype"))
			return colls.remove(key) ? LostApi.result(1, "取消收藏成功") : LostApi.result(0, "未收藏");
		return null;
	}
}
