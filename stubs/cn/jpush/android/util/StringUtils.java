// Stand-in for the JPush SDK's cn.jpush.android.util.StringUtils.
package cn.jpush.android.util;

public final class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String convert(String uuid) {
		return uuid.replace("-", "");
	}
}
