// Stand-in for the JPush SDK's cn.jpush.android.util.StorageHelper: a message's folder in app storage or on the SD card.
package cn.jpush.android.util;

import android.content.Context;
import android.os.Environment;

public final class StorageHelper {
	public static String getPrimaryDir(Context context, String msgId) {
		return context.getFilesDir() + "/jpush/" + msgId + "/";
	}

	public static String getSecondaryDir(Context context, String msgId) {
		return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/jpush/" + msgId + "/";
	}
}
