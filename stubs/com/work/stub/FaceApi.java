/* Part of the stub server (StubServer): stand-in for the photo contest (face-*) part of the app's own API. */
package com.work.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceApi implements StubServer.Api {

	static class Face {
		int id, userid, ggmm, hot, duels;
		String name, info, mimg;
	}

	private final StubServer server;
	private final List<Face> faces = new ArrayList<Face>();
	public final List<JSONObject> reports = new ArrayList<JSONObject>();

	public FaceApi(StubServer server) {
		this.server = server;
	}

	public synchronized String handle(String action, StubServer.Request req) throws Exception {
		if (action.equals("index"))
			return index(req.intParam("ggmm"), req.intParam("action"), req.intParam("a"), req.intParam("b"),
					req.intParam("pageSize"));
		if (action.equals("pub")) {
			if (req.intParam("uid") <= 0)
				return result(0, "请先登录");
			if (req.param("name").trim().isEmpty())
				return result(0, "请输入你的名字");
			if (!req.files.containsKey("img"))
				return result(0, "请添加一张图片");
			Face f = new Face();
			f.id = faces.size() + 1;
			f.userid = req.intParam("uid");
			f.ggmm = req.intParam("ggmm");
			f.name = req.param("name");
			f.info = req.param("info");
			f.mimg = server.savePhoto(req.files.get("img"));
			faces.add(f);
			return result(1, "参加成功");
		}
		if (action.equals("ts")) {
			if (req.intParam("uid") <= 0)
				return result(0, "请先登录");
			if (find(req.intParam("faceid")) == null)
				return result(0, "照片不存在");
			JSONObject r = new JSONObject();
			for (String k : new String[] { "uid", "faceid", "type", "typetext", "content" })
				r.put(k, req.param(k));
			reports.add(r);
			return result(1, "投诉成功");
		}
		return null;
	}

	// action 0: a new pair; 1: a beat b, then the next pair; 5: the ranking by votes, page b
	private String index(int ggmm, int action, int a, int b, int pageSize) throws Exception {
		List<Face> board = new ArrayList<Face>();
		for (Face f : faces)
			if (f.ggmm == ggmm)
				board.add(f);
		List<Face> out = new ArrayList<Face>();
		if (action == 5) {
			Collections.sort(board, (x, y) -> x.hot != y.hot ? y.hot - x.hot : x.id - y.id);
			int size = pageSize > 0 ? pageSize : 20;
			out = board.subList(Math.min(b * size, board.size()), Math.min((b + 1) * size, board.size()));
		} else if (action == 0 || action == 1) {
			Face win = find(a), lose = find(b);
			if (action == 1 && win != null && lose != null && win != lose) {
				win.hot++;
				win.duels++;
				lose.duels++;
			}
			do
				Collections.shuffle(board);
			while (action == 1 && board.size() > 2 && board.subList(0, 2).containsAll(Arrays.asList(win, lose)));
			if (board.size() >= 2)
				out = board.subList(0, 2);
		} else
			return null;
		JSONArray arr = new JSONArray();
		for (Face f : out)
			arr.put(new JSONObject().put("id", f.id).put("mimg", f.mimg).put("userid", f.userid).put("name", f.name)
					.put("info", f.info).put("hot", f.hot).put("grade", f.duels == 0 ? 0 : f.hot * 100 / f.duels));
		return new JSONObject().put("faces", arr).toString();
	}

	private Face find(int id) {
		for (Face f : faces)
			if (f.id == id)
				return f;
		return null;
	}

	private static String result(int code, String msg) throws Exception {
		return new JSONObject().put("errorCode", code).put("errorMessage", msg).toString();
	}
}
