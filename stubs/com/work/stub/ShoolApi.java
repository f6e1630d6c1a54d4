/*
 * Stand-in for the app's school API (shool-getkb, -getkc, -getksap, -getcj, -getdjks, -gettz ?xh=): the school's
 * academic system as the app's server relays it. Answers from data/shool.json by student number; an unknown number
 * gets an empty list, which the app reads as a wrong number.
 */
package com.work.stub;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoolApi implements StubServer.Api {

	private final StubServer server;

	public ShoolApi(StubServer server) {
		this.server = server;
	}

	public String handle(String action, StubServer.Request req) throws Exception {
		if (!action.matches("get(kb|kc|ksap|cj|djks|tz)"))
			return null;
		JSONObject data = new JSONObject(StubServer.data("shool.json"));
		JSONObject student = data.getJSONObject("students").optJSONObject(req.param("xh"));
		if (student == null)
			return "[]";
		String key = action.substring(3);
		// 成绩是课程的考试结果；通知是全校的
		JSONArray list = key.equals("tz") ? data.getJSONArray("tz") : student.getJSONArray(key.equals("cj") ? "kc" : key);
		return list.toString();
	}
}
