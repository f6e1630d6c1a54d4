/* Part of the stub server (StubServer): stand-in for the parcel notices (mem-*) part of the app's own API. The notices
 * come from data/mem.json; a notice's "img" (a base64 picture) is kept as a photo and served as its simg/bimg. */
package com.work.stub;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemApi implements StubServer.Api {

	private final StubServer server;
	private JSONArray mems;

	public MemApi(StubServer server) {
		this.server = server;
	}

	public synchronized String handle(String action, StubServer.Request req) throws Exception {
		if (!action.equals("index"))
			return null;
		if (mems == null) {
			mems = new JSONObject(StubServer.data("mem.json")).getJSONArray("mems");
			for (int i = 0; i < mems.length(); i++) {
				JSONObject m = mems.getJSONObject(i);
				if (m.has("img")) {
					String url = server.savePhoto(Base64.getDecoder().decode((String) m.remove("img")));
					m.put("simg", url).put("bimg", url);
				}
			}
		}
		int size = req.intParam("pageSize") > 0 ? req.intParam("pageSize") : 20;
		int from = Math.min(req.intParam("pageIndex") * size, mems.length());
		JSONArray page = new JSONArray();
		for (int i = from; i < mems.length() && i < from + size; i++)
			page.put(mems.get(i));
		// "page" is the number of notices in this reply: OutMem compares it with the page size
		return new JSONObject().put("count", mems.length()).put("index", req.intParam("pageIndex"))
				.put("page", page.length()).put("mems", page).toString();
	}
}
