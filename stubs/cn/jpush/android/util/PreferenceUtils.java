// Stand-in for the JPush SDK's cn.jpush.android.util.PreferenceUtils: the SDK's preferences "jpush"; getShort hands out the
// next packet sequence number.
package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtils {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static synchronized short getShort(Context context) {
		short next = (short) (prefs(context).getInt("sequence", 0) + 1);
		prefs(context).edit().putInt("sequence", next).commit();
		return next;
	}

	public static String getString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}
}
