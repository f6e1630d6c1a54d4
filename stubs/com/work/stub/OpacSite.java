/*
 * Stand-in for the library catalogue (OPAC) at 203.0.113.10: /opac/openlink.php searches data/books.txt by title
 * (strText; match_flag=forward: titles that begin with it) and answers one page of displaypg books (&page=N) with the
 * pager links 首页/上一页/下一页/尾页 where they apply. A book without a publisher has no publisher line.
 */
package com.work.stub;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OpacSite implements StubServer.Api {

	private final StubServer server;

	public OpacSite(StubServer server) {
		this.server = server;
	}

	public String handle(String path, StubServer.Request req) throws Exception {
		if (!path.equals("/opac/openlink.php"))
			return null;
		String text = req.param("strText");
		boolean forward = req.param("match_flag").equals("forward");
		List<String[]> found = new ArrayList<String[]>();
		for (String line : StubServer.data("books.txt").split("\n")) {
			String[] b = line.split("\\|");
			if (b.length == 8 && (forward ? b[1].startsWith(text) : b[1].contains(text)))
				found.add(b);
		}
		int size = req.intParam("displaypg") > 0 ? req.intParam("displaypg") : 20;
		int pages = (found.size() + size - 1) / size;
		int page = Math.max(1, req.intParam("page"));
		StringBuilder html = new StringBuilder("<html><body><div id=\"titlenav\">检索到 " + found.size() + " 条结果</div><ol>");
		for (String[] b : found.subList(Math.min((page - 1) * size, found.size()), Math.min(page * size, found.size())))
			html.append("<li class=\"book_list_info\" id=\"list_books\"><h3><span class=\"doc_type_class\">中文图书</span>")
					.append("<a href=\"item.php?marc_no=").append(b[0]).append("\">").append(b[1]).append("</a> ")
					.append(b[5]).append("</h3><p><span>馆藏复本：").append(b[6]).append(" 可借复本：").append(b[7])
					.append("</span>").append(b[2]).append("<br>").append(b[3].isEmpty() ? "" : b[3] + " " + b[4] + "<br>")
					.append("</p></li>");
		html.append("</ol><div><span class=\"num\">");
		String href = "openlink.php?strText=" + URLEncoder.encode(text, StandardCharsets.UTF_8) + "&amp;displaypg=" + size
				+ "&amp;page=";
		if (page > 1)
			html.append(link(href + 1, "首页")).append(link(href + (page - 1), "上一页"));
		if (page < pages)
			html.append(link(href + (page + 1), "下一页")).append(link(href + pages, "尾页"));
		return html.append("</span></div></body></html>").toString();
	}

	private static String link(String href, String text) {
		return "<a class=\"blue\" href=\"" + href + "\">" + text + "</a>";
	}
}
