// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface: init reads the manifest settings and starts PushService;
// setAlias keeps the alias in the SDK's preferences ("jpush", key "alias").
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.jpush.android.PushConfig;
import cn.jpush.android.service.PushService;
import cn.jpush.android.util.PreferenceUtils;

public final class JPushInterface {
	public static void init(Context context) {
		Context app = context.getApplicationContext();
		PushUtils.context = app;
		try {
			Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (meta != null) {
				PushConfig.appKey = meta.getString("JPUSH_APPKEY");
				PushConfig.channel = meta.getString("JPUSH_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		PushConfig.iconId = app.getApplicationInfo().icon;
		app.startService(new Intent(app, PushService.class));
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		PreferenceUtils.putString(context, "alias", alias);
		if (callback != null)
			callback.gotResult(0, alias, null);
	}
}
