package com.work.app.common;

/**
 * 媒体类型工具包
 */
public class MediaUtils {

	// 按扩展名取得内容类型，图片返回"photo"
	public static String getContentType(String attFormat) {
		String f = attFormat == null ? "" : attFormat.toLowerCase();
		if (f.equals("jpg") || f.equals("jpeg") || f.equals("png") || f.equals("gif") || f.equals("bmp"))
			return "photo";
		return "";
	}
}
