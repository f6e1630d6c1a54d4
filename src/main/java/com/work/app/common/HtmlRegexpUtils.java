/*
 * Removes every angle-bracketed tag by regex; null input throws NullPointerException.
 */
package com.work.app.common;

/**
 * HTML处理工具
 */
public class HtmlRegexpUtils {

	// 去掉所有HTML标签
	public static String filterHtml(String str) {
		return str.replaceAll("<([^>]*)>", "");
	}
}
