package com.work.app.common;

import java.io.File;

/**
 * 文件操作工具包
 */
public class FileUtils {

	// 文件名(路径最后一段)
	public static String getFileName(String filePath) {
		if (filePath == null || filePath.length() == 0)
			return "";
		// "/a/b.jpg" gives "b.jpg". A path without a separator comes back whole, since -1 + 1 is
		// 0.
		return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
	}

	// 文件扩展名(不带点)
	public static String getFileFormat(String fileName) {
		if (fileName == null || fileName.length() == 0)
			return "";
		int dot = fileName.lastIndexOf('.');
		// "a.tar.gz" gives "gz", and "a." or "README" gives "".
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}
}
