/*
 * Models a push message of type 3. parseJson reads displayMode from the JSON, and execute then
 * acts on it. When DownloadChecker finds the target already downloaded, the message goes to
 * ServiceInterface.handleAction. Otherwise displayMode 1 starts an activity built by
 * PushUtils.createPushIntent, 0 posts a notification, and any other value is only logged.
 * parseJson must run first; a missing key leaves displayMode at 0, which selects the notification.
 */
package cn.jpush.android.actions;

import android.content.Context;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PushUtils;

import org.json.JSONObject;

public final class ActivityAction extends AbstractMessage
{
	private static final String[] strings;
	
	public ActivityAction()
	{
		type = 3;
		payload = null;
	}

	@Override
	public final void execute(Context context)
	{
		Logger.debug();
		// The download check runs before displayMode is looked at, so a downloaded target goes to
		// the service whatever the mode is.
		if (DownloadChecker.isDownloaded(targetUrl, targetFile, context))
			ServiceInterface.handleAction(context, this);
		else
			if (displayMode == 1)
			{
				context.startActivity(PushUtils.createPushIntent(context, this, true));
				return;
			}
			else
				if (displayMode == 0)
				{
					NotificationHelper.showActionNotification(context, this, true, true);
					return;
				}
				else
				{
					new StringBuilder(strings[1]).append(displayMode).toString();
					Logger.info();
					return;
				}
	}

	@Override
	public final boolean parseJson(Context context, JSONObject jsonObject)
	{
		Logger.debug();
		boolean parsed = super.parseJson(context, jsonObject);
		// Read after the superclass parse and never changes the returned result; optInt falls back
		// to 0 when the key is absent or not numeric.
		displayMode = jsonObject.optInt(strings[0], 0);
		return parsed;
	}

	// Decodes the string table
	static 
	{
		// Each literal is XORed character by character with one of five keys chosen by position
		// modulo 5, then interned and stored at index. state then picks the next literal and slot
		// until the last case leaves the loop.
		String[] table=new String[2];
		String encoded=";&p(1>6N79:"; // displayMode
		int state=-1;
		int index=0;
		outer: while(true){
			char[] chars=encoded.toCharArray();
			int length=chars.length;
			int pos;
			int skipXor;
			if(length<=1){
				pos=0;
				skipXor=0;
			}else{
				pos=0;
				skipXor=1;
			}
			while(true){
				if(skipXor==0){
					int keyPos=pos;
					char[] target=chars;
					while(true){
						char c=target[pos];
						int key;
						switch(keyPos%5){
							case 0:
								key=95;
								break;
							case 1:
								key=79;
								break;
							case 2:
								key=3;
								break;
							case 3:
								key=88;
								break;
							default:
								key=93;
								break;
						}
						target[pos]=(char)(key^c);
						pos=keyPos+1;
						if(length!=0)
							break;
						target=chars;
						keyPos=pos;
						pos=length;
					}
					skipXor=1;
					continue;
				}
				if(length<=pos){
					String decoded=new String(chars).intern();
					switch(state){
						case 0:
							table[index]=decoded;
							break outer;
						default:
							table[index]=decoded;
							encoded="\012!h62(!#<4,?o9$\177\"l<8eo"; // Unknown display mode: 
							index=1;
							state=0;
							continue outer;
					}
				}
				skipXor=0;
			}
		}
		strings=table;
	}
}
