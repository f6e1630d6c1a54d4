// Stand-in for the JPush SDK's message entity: the fields a push message JSON carries; a plain one is a custom message for the app.
package cn.jpush.android.actions;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.util.HttpHelper;
import cn.jpush.android.util.PushUtils;
import cn.jpush.android.util.StorageHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BaseMessage implements Serializable {
	public int type;
	public String msgId;
	public String title;
	public String message;
	public String extras;
	public String contentType;
	public String appId;
	public String filePath;
	public String packageName;
	public String statusText;
	public boolean immediate;
	public boolean cancelled;
	public boolean reportStatus;
	public boolean broadcast;
	public int downloadType;
	public int retryCount;

	public void execute(Context context) {
		PushUtils.sendMessageBroadcast(context, this);
	}

	public boolean parseJson(Context context, JSONObject json) {
		title = json.optString("title");
		message = json.optString("message");
		extras = json.optString("extras");
		contentType = json.optString("contentType");
		appId = json.optString("appId");
		packageName = json.optString("packageName", context.getPackageName());
		immediate = json.optBoolean("immediate");
		reportStatus = json.optBoolean("reportStatus");
		broadcast = json.optBoolean("broadcast");
		downloadType = json.optInt("downloadType");
		return true;
	}

	public static boolean prepareResources(ArrayList<String> resources, Context context, String baseUrl, String msgId, boolean secondaryDir) {
		String dir = secondaryDir ? StorageHelper.getSecondaryDir(context, msgId) : StorageHelper.getPrimaryDir(context, msgId);
		for (String name : resources) {
			if (!HttpHelper.download(baseUrl + name, dir + name))
				return false;
		}
		return true;
	}

	public boolean isImmediate() {
		return immediate;
	}

	public boolean isAppDownload() {
		return downloadType == 1;
	}

	public boolean isWebDownload() {
		return downloadType == 2;
	}

	public boolean isBroadcast() {
		return broadcast;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean hasFile() {
		return !TextUtils.isEmpty(filePath);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BaseMessage && TextUtils.equals(msgId, ((BaseMessage) o).msgId);
	}

	@Override
	public int hashCode() {
		return msgId == null ? 0 : msgId.hashCode();
	}
}
