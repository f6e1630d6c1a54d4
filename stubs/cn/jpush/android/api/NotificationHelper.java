// Stand-in for the JPush SDK's cn.jpush.android.api notification helper: posts a message's notification, a tap opens PushActivity.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.PushConfig;
import cn.jpush.android.actions.AbstractMessage;
import cn.jpush.android.actions.BaseMessage;
import cn.jpush.android.actions.ServiceAction;

public final class NotificationHelper {
	public static void showNotification(Context context, BaseMessage message) {
		String text = message instanceof ServiceAction ? ((ServiceAction) message).content : message.message;
		show(context, message, text, cn.jpush.android.util.PushUtils.createPushIntent(context, message, false), true);
	}

	public static void showActionNotification(Context context, AbstractMessage message, boolean direct, boolean autoCancel) {
		show(context, message, message.message, cn.jpush.android.util.PushUtils.createPushIntent(context, message, direct), autoCancel);
	}

	private static void show(Context context, BaseMessage message, String text, Intent intent, boolean autoCancel) {
		int id = PushUtils.getNotificationId(message, 0);
		PendingIntent tap = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, build(context, message.title, text, tap, autoCancel));
	}

	static Notification build(Context context, String title, String text, PendingIntent tap, boolean autoCancel) {
		return new Notification.Builder(context).setSmallIcon(PushConfig.iconId != 0 ? PushConfig.iconId : android.R.drawable.stat_notify_chat)
				.setContentTitle(title).setContentText(text).setContentIntent(tap).setAutoCancel(autoCancel)
				.setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis()).build();
	}
}
