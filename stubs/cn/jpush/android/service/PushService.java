// Stand-in for the JPush SDK's cn.jpush.android.service.PushService. The push connection is not rebuilt: a message arrives as
// JSON in the extra "message" (type 0 custom, 1 rich page, 2 service action, 3 activity) and is parsed and executed; a start
// without a message (JPushInterface.init) checks the push environment.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.actions.ActivityAction;
import cn.jpush.android.actions.BaseMessage;
import cn.jpush.android.actions.PushRecord;
import cn.jpush.android.actions.ServiceAction;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String text = intent == null ? null : intent.getStringExtra("message");
		if (text == null) {
			PushUtils.isPushEnvironmentValid(this);
			return START_STICKY;
		}
		try {
			JSONObject json = new JSONObject(text);
			BaseMessage message;
			switch (json.optInt("type")) {
			case 1: message = new PushRecord(); break;
			case 2: message = new ServiceAction(); break;
			case 3: message = new ActivityAction(); break;
			default: message = new BaseMessage();
			}
			message.msgId = json.optString("msgId");
			if (message.parseJson(this, json))
				message.execute(this);
		} catch (JSONException e) {
			Logger.warnException();
		}
		return START_STICKY;
	}
}
