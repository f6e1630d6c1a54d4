/*
 * Describes a push message of type 2 whose JSON fields choose between handing it to the service
 * and showing a notification. parseJson fills actionType, title, content, packageName and url,
 * using 0 or an empty string for missing keys. execute then reports status 995 and branches on
 * actionType, so parseJson must run first.
 */
package cn.jpush.android.actions;

import android.content.Context;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PushUtils;

import org.json.JSONObject;

public final class ServiceAction extends BaseMessage
{
	private static final String[] strings;
	public int actionType;
	public String content;
	public String url;
	public String extraData;
	
	public ServiceAction()
	{
		type = 2;
	}

	@Override
	public final void execute(Context context)
	{
		Logger.debug();
		// Reported before the branch, so status 995 is sent even when nothing further happens.
		ServiceInterface.reportStatus(msgId, 995, context);
		if (actionType == 0)
		{
			// With actionType 0 and no network connection, the method ends without handling or
			// notifying.
			if (PushUtils.isNetworkConnected(context))
			{
				ServiceInterface.handleAction(context, this);
				return;
			}
		}
		else if (actionType == 1)
		{
			NotificationHelper.showNotification(context, this);
			return;
		}
		else
		{
			// Any actionType other than 0 or 1 is only logged.
			new StringBuilder(strings[5]).append(actionType).toString();
			Logger.info();
		}
	}

	@Override
	public final boolean parseJson(Context context, JSONObject jsonObject)
	{
		Logger.debug();
		// Every key has a default, so a missing key never fails the parse and true is returned in
		// every case. The superclass parse is not called, so only the fields set here are filled.
		actionType = jsonObject.optInt(strings[3], 0);
		title = jsonObject.optString(strings[4], "");
		content = jsonObject.optString(strings[2], "");
		packageName = jsonObject.optString(strings[0], "");
		url = jsonObject.optString(strings[1], "");
		return true;
	}

	// Decodes the string table
	static
	{
		// Decoded as in the other tables: each character is XORed with a key picked by position
		// modulo 5. The default branch fills slot 0 and each numbered state fills the next slot.
		String[] table=new String[6];
		int index=0;
		String encoded="h[\021\003*\177_<\011&}"; // packageName
		int state=-1;
		outer: while(true){
			char[] chars=encoded.toCharArray();
			int length=chars.length;
			int pos=0;
			int skipXor;
			if(length<=1){
				skipXor=0;
			}else{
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
								key=24;
								break;
							case 1:
								key=58;
								break;
							case 2:
								key=114;
								break;
							case 3:
								key=104;
								break;
							default:
								key=75;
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
							index=2;
							encoded="{U\034\034.vN"; // content
							state=1;
							continue outer;
						case 1:
							table[index]=decoded;
							index=3;
							encoded="yY\006\001$vn\013\030."; // actionType
							state=2;
							continue outer;
						case 2:
							table[index]=decoded;
							index=4;
							encoded="lS\006\004."; // title
							state=3;
							continue outer;
						case 3:
							table[index]=decoded;
							index=5;
							encoded="MT\031\006$oTR\011(lS\035\006klC\002\015q8"; // Unknown action type: 
							state=4;
							continue outer;
						case 4:
							table[index]=decoded;
							break outer;
						default:
							table[index]=decoded;
							index=1;
							encoded="mH\036"; // url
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
