// Stand-in for the JPush SDK's rich-push message: a page (url) and its resources, fetched by DownloadThread before the notification.
package cn.jpush.android.actions;

import android.content.Context;

import cn.jpush.android.util.PushUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushRecord extends BaseMessage {
	public int mode;
	public String subType;
	public String url;
	public boolean needsDownload;
	public ArrayList<String> resources = new ArrayList<String>();
	public boolean resourceRequired;
	public String localUrl;

	public PushRecord() {
		type = 1;
	}

	public boolean useSecondaryDir() {
		return PushUtils.isSdCardMounted();
	}

	@Override
	public void execute(Context context) {
		new DownloadThread(this, context, this).start();
	}

	@Override
	public boolean parseJson(Context context, JSONObject json) {
		super.parseJson(context, json);
		mode = json.optInt("mode");
		subType = json.optString("subType");
		url = json.optString("url");
		needsDownload = json.optBoolean("needsDownload");
		resourceRequired = json.optBoolean("resourceRequired");
		JSONArray names = json.optJSONArray("resources");
		for (int i = 0; names != null && i < names.length(); i++)
			resources.add(names.optString(i));
		return true;
	}
}
