/*
 * Stand-in for the school's timetable page sc.jwc.zjxu.edu.cn/public/xskbcx.asp?xh=...: a student's table (student
 * number, name, class; then periods by weekday) built from the same data/shool.json as ShoolApi.
 */
package com.work.stub;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolSite implements StubServer.Api {

	private static final String[] LABELS = { "", "<td>上午</td><td>1-2节</td>", "<td>3-4节</td>", "",
			"<td>下午</td><td>5-6节</td>", "<td>7-8节</td>", "<td>晚上</td><td>9-10节</td>" };

	private final StubServer server;

	public SchoolSite(StubServer server) {
		this.server = server;
	}

	public String handle(String path, StubServer.Request req) throws Exception {
		if (!path.equals("/public/xskbcx.asp"))
			return null;
		String xh = req.param("xh");
		JSONObject student = new JSONObject(StubServer.data("shool.json")).getJSONObject("students").optJSONObject(xh);
		if (student == null)
			return "<html><body><table><tr><td>学号不存在</td></tr></table><table></table></body></html>";
		String[][] cells = new String[7][8];
		String classname = "";
		JSONArray kb = student.getJSONArray("kb");
		for (int i = 0; i < kb.length(); i++) {
			JSONObject t = kb.getJSONObject(i);
			classname = t.getJSONArray("AdminClasses").getJSONObject(0).getString("Name");
			JSONArray items = t.getJSONArray("ClassScheduleItems");
			for (int j = 0; j < items.length(); j++) {
				JSONObject sc = items.getJSONObject(j);
				int row = new int[] { 0, 1, 0, 2, 0, 4, 0, 5, 0, 6 }[sc.getInt("Section")];
				String week = sc.getString("WeekType");
				String course = t.getJSONObject("Course").getString("Name") + "<br>" + sc.getInt("StartWeek") + "-"
						+ sc.getInt("EndWeek") + "周" + (week.equals("全") ? "" : "(" + week + ")") + "<br>"
						+ t.getJSONArray("Teachers").getJSONObject(0).getString("Name") + "<br>" + sc.getString("Address")
						+ "<br>" + sc.getInt("Length") + "节";
				String cell = cells[row][sc.getInt("Day")];
				cells[row][sc.getInt("Day")] = cell == null ? course : cell + "<hr>" + course;
			}
		}
		StringBuilder html = new StringBuilder("<html><body><table><tr><td>学号：" + xh + "</td><td>姓名："
				+ student.getString("name") + "</td><td>" + classname + "</td></tr></table><table>");
		html.append("<tr><td>节次</td><td>星期一</td><td>星期二</td><td>星期三</td><td>星期四</td><td>星期五</td><td>星期六</td><td>星期日</td></tr>");
		for (int row = 1; row < 7; row++) {
			html.append("<tr>").append(row == 3 ? "<td colspan=\"9\">午休</td>" : LABELS[row]);
			for (int day = 1; row != 3 && day <= 7; day++)
				html.append("<td>").append(cells[row][day] == null ? "&nbsp;" : cells[row][day]).append("</td>");
			html.append("</tr>");
		}
		return html.append("</table></body></html>").toString();
	}
}
