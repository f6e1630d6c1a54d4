// Stand-in for the JPush SDK's download task: fetches targetUrl into targetFile on the calling thread, posting progress every
// period ms. Result 0 done, 1 no network, 2 download failed, 3 file not writable.
package cn.jpush.android.service;

import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.actions.AbstractMessage;
import cn.jpush.android.actions.BaseMessage;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PushUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class TimedTask {
	TimedTask(DownloadService service, BaseMessage task, Bundle extras, ResultCallback callback, int period) {
		int code = PushUtils.isNetworkConnected(service) ? download((AbstractMessage) task, callback.immediate ? null : service.handler, period) : 1;
		callback.onResult(task, code);
	}

	static boolean canRetry(int code) {
		return code == 1 || code == 2;
	}

	private static int download(AbstractMessage task, Handler handler, int period) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(task.targetUrl).openConnection();
			InputStream in = conn.getInputStream();
			long total = conn.getContentLength(), done = 0, last = System.currentTimeMillis();
			File file = new File(task.targetFile);
			OutputStream out;
			try {
				file.getParentFile().mkdirs();
				out = new FileOutputStream(file);
			} catch (IOException e) {
				Logger.warnException();
				return 3;
			}
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				if (handler != null && System.currentTimeMillis() - last >= period) {
					last = System.currentTimeMillis();
					handler.obtainMessage(0, (int) done, (int) total, task).sendToTarget();
				}
			}
			out.close();
			task.filePath = file.getPath();
			return 0;
		} catch (IOException e) {
			Logger.warnException();
			return 2;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
