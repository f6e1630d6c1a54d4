// Stand-in for the JPush SDK's cn.jpush.android.service.PushReceiver: the tap on a finished download, and the queued downloads
// when the network returns, and the record of a downloaded app once it is installed.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.jpush.android.actions.BaseMessage;
import cn.jpush.android.actions.TaskHelper;
import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.PushUtils;

public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (DownloadService.strings[3].equals(action)) {
			BaseMessage task = (BaseMessage) intent.getSerializableExtra(DownloadService.strings[0]);
			if (task.isBroadcast())
				PushUtils.sendMessageBroadcast(context, task);
			else
				AndroidUtil.installApk(context, task.getFilePath());
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && PushUtils.isNetworkConnected(context) && DownloadService.hasPendingTasks()) {
			DownloadService.flushPending(context);
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			TaskHelper.take(context, intent.getDataString());
		}
	}
}
