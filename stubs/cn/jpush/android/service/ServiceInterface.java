// Stand-in for the JPush SDK's cn.jpush.android.service.ServiceInterface. There is no push server here: reports are kept per
// message id in the preferences "jpush_report" (one "code" or "code data" line each); actions and downloads run on the device.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import cn.jpush.android.actions.AbstractMessage;
import cn.jpush.android.actions.BaseMessage;
import cn.jpush.android.actions.DownloadChecker;
import cn.jpush.android.actions.ServiceAction;
import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PushUtils;

public final class ServiceInterface {
	public static void reportStatus(String msgId, int code, Context context) {
		report(context, msgId, String.valueOf(code));
	}

	public static void reportAction(String msgId, int code, Context context) {
		report(context, msgId, String.valueOf(code));
	}

	public static void reportStatusWithData(String msgId, int code, String data, Context context) {
		report(context, msgId, code + " " + data);
	}

	private static synchronized void report(Context context, String msgId, String entry) {
		SharedPreferences reports = context.getSharedPreferences("jpush_report", Context.MODE_PRIVATE);
		reports.edit().putString(msgId, reports.getString(msgId, "") + entry + "\n").commit();
		Logger.info();
	}

	public static void executeTask(Context context, BaseMessage task) {
		context.startService(new Intent(context, DownloadService.class).putExtra(DownloadService.strings[0], task));
	}

	public static void handleAction(Context context, BaseMessage message) {
		if (message instanceof ServiceAction) {
			ServiceAction action = (ServiceAction) message;
			if (!PushUtils.launchActivity(context, action.packageName, null) && DownloadChecker.isValidUrl(action.url))
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else if (message instanceof AbstractMessage && DownloadChecker.isDownloaded(((AbstractMessage) message).targetUrl, ((AbstractMessage) message).targetFile, context)) {
			message.filePath = ((AbstractMessage) message).targetFile;
			AndroidUtil.handleMessage(context, message);
		} else {
			executeTask(context, message);
		}
	}
}
