// Stand-in for the JPush SDK's download result callback: ends the progress notification, then finishes or reports the task.
package cn.jpush.android.service;

import cn.jpush.android.actions.BaseMessage;

final class ResultCallback {
	private final DownloadService service;
	final boolean immediate;
	private final int notificationId;

	ResultCallback(DownloadService service, boolean immediate, int notificationId) {
		this.service = service;
		this.immediate = immediate;
		this.notificationId = notificationId;
	}

	void onResult(BaseMessage task, int code) {
		service.notificationManager.cancel(notificationId);
		if (!TimedTask.canRetry(code))
			DownloadService.pendingTasks.remove(task);
		if (code == 0)
			DownloadService.onDownloadFinished(service, task);
		else
			DownloadService.showResultNotification(service, notificationId, task, code);
	}
}
