// Stand-in for the JPush SDK's downloadable message: what to fetch (targetUrl into targetFile) and what to do once it is there.
package cn.jpush.android.actions;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.jpush.android.util.StorageHelper;

import org.json.JSONObject;

public abstract class AbstractMessage extends BaseMessage {
	public String payload;
	public String targetUrl;
	public String targetFile;
	public int displayMode;
	public String checkKey;
	public String checkValue;
	public boolean hasAppName;
	public String appName;
	public String appPackageName;
	public boolean notifyOnComplete;
	public boolean autoInstall;

	@Override
	public boolean parseJson(Context context, JSONObject json) {
		super.parseJson(context, json);
		targetUrl = json.optString("targetUrl");
		if (!TextUtils.isEmpty(targetUrl))
			targetFile = StorageHelper.getSecondaryDir(context, msgId) + Uri.parse(targetUrl).getLastPathSegment();
		checkKey = json.optString("checkKey");
		checkValue = json.optString("checkValue");
		appName = json.optString("appName");
		hasAppName = !TextUtils.isEmpty(appName);
		appPackageName = json.optString("appPackageName");
		notifyOnComplete = json.optBoolean("notifyOnComplete");
		autoInstall = json.optBoolean("autoInstall");
		return true;
	}
}
