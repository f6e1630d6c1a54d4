// Stand-in for the JPush SDK's DownloadService progress handler: TimedTask posts (task, done, total), the notification follows.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.actions.BaseMessage;
import cn.jpush.android.api.PushUtils;

final class ProgressHandler extends Handler {
	private final DownloadService service;

	ProgressHandler(DownloadService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		BaseMessage task = (BaseMessage) msg.obj;
		service.updateProgressNotification(task, PushUtils.getNotificationId(task, 1), msg.arg1, msg.arg2);
	}
}
