// Stand-in for the JPush SDK's cn.jpush.android.api.PushUtils: resource lookup by name, notification ids, download notifications.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.actions.BaseMessage;

import java.util.HashMap;

public final class PushUtils {
	static Context context;

	public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
		HashMap<String, Integer> ids = new HashMap<String, Integer>();
		for (String name : names) {
			int id = context.getResources().getIdentifier(name, type, context.getPackageName());
			if (id != 0)
				ids.put(name, id);
		}
		return ids;
	}

	public static int getNotificationId(BaseMessage message, int kind) {
		return (message.msgId + "#" + kind).hashCode();
	}

	public static Notification buildNotification(Context context, int id, Intent intent, BaseMessage message, boolean broadcast, boolean toReceiver) {
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		PendingIntent tap = toReceiver ? PendingIntent.getBroadcast(context, id, intent, flags) : PendingIntent.getActivity(context, id, intent, flags);
		return NotificationHelper.build(context, message.title, message.statusText != null ? message.statusText : message.message, tap, true);
	}
}
