// Stand-in for the JPush SDK's DownloadService handler: message 0 tells the user that external storage is missing.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

final class NotificationHelper extends Handler {
	private final Context context;

	NotificationHelper(DownloadService service, Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0)
			Toast.makeText(context, "SD卡不可用，无法下载", Toast.LENGTH_LONG).show();
	}
}
