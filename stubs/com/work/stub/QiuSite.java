/*
 * Stand-in for the joke site m2.qiushibaike.com (糗事百科): the list /article/list/suggest?page=N (20 a page) and a
 * joke's comments /article/{id}/comments?count=20&page=N, paged from data/qiu.json; comment floors count from 1.
 */
package com.work.stub;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class QiuSite implements StubServer.Api {

	private static final Pattern COMMENTS = Pattern.compile("/article/(\\d+)/comments");

	public QiuSite(StubServer server) {
	}

	public String handle(String path, StubServer.Request req) throws Exception {
		JSONArray jokes = new JSONObject(StubServer.data("qiu.json")).getJSONArray("items");
		int page = Math.max(1, req.intParam("page"));
		JSONArray items = new JSONArray();
		if (path.equals("/article/list/suggest")) {
			for (int i = (page - 1) * 20; i < Math.min(jokes.length(), page * 20); i++) {
				JSONObject q = jokes.getJSONObject(i);
				q.put("comments_count", q.getJSONArray("comments").length());
				q.remove("comments");
				items.put(q);
			}
			return reply(items, page, jokes.length());
		}
		Matcher m = COMMENTS.matcher(path);
		for (int j = 0; m.matches() && j < jokes.length(); j++) {
			if (!m.group(1).equals(jokes.getJSONObject(j).getString("id")))
				continue;
			JSONArray all = jokes.getJSONObject(j).getJSONArray("comments");
			int count = req.intParam("count");
			for (int i = (page - 1) * count; i < Math.min(all.length(), page * count); i++)
				items.put(all.getJSONObject(i).put("floor", i + 1));
			return reply(items, page, all.length());
		}
		return null;
	}

	private static String reply(JSONArray items, int page, int total) throws Exception {
		return new JSONObject().put("count", items.length()).put("page", page).put("total", total).put("items", items)
				.toString();
	}
}
