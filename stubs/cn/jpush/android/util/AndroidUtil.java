// Stand-in for the JPush SDK's cn.jpush.android.util.AndroidUtil: opens a finished download (APK installer or PushActivity).
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.actions.BaseMessage;

public final class AndroidUtil {
	public static Intent createPushIntent(Context context, BaseMessage message, boolean direct) {
		return PushUtils.createPushIntent(context, message, direct);
	}

	public static void handleMessage(Context context, BaseMessage task) {
		if (task.isAppDownload())
			installApk(context, task.getFilePath());
		else
			context.startActivity(createPushIntent(context, task, true));
	}

	public static void installApk(Context context, String path) {
		PushUtils.openFile(context, path);
	}
}
