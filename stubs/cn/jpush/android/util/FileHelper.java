// Stand-in for the JPush SDK's cn.jpush.android.util.FileHelper: writes a file, creating its folder.
package cn.jpush.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileHelper {
	public static boolean saveToFile(String path, String content, Context context) {
		try {
			return write(path, content.getBytes("UTF-8"));
		} catch (IOException e) {
			return false;
		}
	}

	static boolean write(String path, byte[] data) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return true;
		} catch (IOException e) {
			Logger.warnException();
			return false;
		}
	}
}
