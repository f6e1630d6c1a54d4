// Stand-in for the JPush SDK's cn.jpush.android.service.ServiceSettings: values the push service keeps ("jpush_service").
package cn.jpush.android.service;

import android.content.Context;

public final class ServiceSettings {
	public static String getString(Context context, String key, String defaultValue) {
		return context.getSharedPreferences("jpush_service", Context.MODE_PRIVATE).getString(key, defaultValue);
	}
}
