// Stand-in for the JPush SDK's cn.jpush.android.util.FileUtils.
package cn.jpush.android.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class FileUtils {
	public static ArrayList<String> readLines(InputStream in) {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line; (line = reader.readLine()) != null;)
				lines.add(line);
			reader.close();
		} catch (IOException e) {
			Logger.warnException();
		}
		return lines;
	}
}
