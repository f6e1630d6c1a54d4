package com.work.app.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串操作工具包
 */
public class StringUtils {

	/**
	 * 判断给定字符串是否空白串 (null、""、空白字符)
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/**
	 * 空白串或 JSON 的 "null"
	 */
	public static boolean isEmptyOrNull(String input) {
		return isEmpty(input) || input.trim().equals("null");
	}

	public static int toInt(String str, int defValue) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
		}
		return defValue;
	}

	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		return toInt(obj.toString(), 0);
	}

	/**
	 * 以友好的方式显示时间 (yyyy-MM-dd HH:mm:ss)
	 */
	public static String friendly_time(String sdate) {
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
		} catch (Exception e) {
			return sdate;
		}
		long min = (System.currentTimeMillis() - time.getTime()) / 60000;
		if (min < 1)
			return "刚刚";
		if (min < 60)
			return min + "分钟前";
		if (min < 24 * 60)
			return min / 60 + "小时前";
		long days = min / (24 * 60);
		if (days == 1)
			return "昨天";
		if (days == 2)
			return "前天";
		if (days <= 10)
			return days + "天前";
		return sdate.substring(0, 10);
	}

	public static boolean hasChinese(String str) {
		return str != null && str.matches(".*[\u4e00-\u9fa5].*");
	}

	/**
	 * 手机号: 1 开头的 11 位数字
	 */
	public static boolean isPhone(String str) {
		return str != null && str.matches("1\\d{10}");
	}

	/**
	 * 短号: 3 到 6 位数字
	 */
	public static boolean isSphone(String str) {
		return str != null && str.matches("\\d{3,6}");
	}

	public static boolean isNumeric(String str) {
		return str != null && str.matches("\\d+(\\.\\d+)?");
	}
}
