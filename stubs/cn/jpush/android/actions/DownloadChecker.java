// Stand-in for the JPush SDK's download checks: URL syntax, target already on disk, app already installed.
package cn.jpush.android.actions;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import cn.jpush.android.util.PushUtils;

import java.io.File;

public final class DownloadChecker {
	public static boolean isDownloaded(String url, String file, Context context) {
		return !TextUtils.isEmpty(url) && file != null && new File(file).isFile();
	}

	public static boolean isValidUrl(String url) {
		return URLUtil.isNetworkUrl(url);
	}

	public static boolean isValid(String packageName, String version, Context context) {
		return !TextUtils.isEmpty(packageName) && PushUtils.isPackageInstalled(context, packageName);
	}
}
