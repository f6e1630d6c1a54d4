/*
 * Runs on its own thread to turn a parsed push record into a shown notification, downloading the
 * page it points at first when needed. message decides the path through mode, subType,
 * needsDownload and resourceRequired. backupMessage supplies the id, url and resources, and
 * receives localUrl before it is shown. Each outcome, except an early return on subType, reports a
 * status code through ServiceInterface.
 */
package cn.jpush.android.actions;

import android.content.Context;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.FileHelper;
import cn.jpush.android.util.HttpHelper;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PushUtils;
import cn.jpush.android.util.StorageHelper;

final class DownloadThread extends Thread
{
	private static final String[] strings;
	final PushRecord message;
	final Context context;
	final PushRecord backupMessage;
	
	DownloadThread(PushRecord message, Context context, PushRecord backupMessage)
	{
		this.message = message;
		this.context = context;
		this.backupMessage = backupMessage;
	}
	
	@Override
	public final void run()
	{
		// Mode 1 skips the page and notifies with message itself; only this branch reports under
		// message's own id.
		if (message.mode == 1)
		{
			ServiceInterface.reportStatus(message.msgId, 995, context);
			NotificationHelper.showNotification(context, message);
			return;
		}
		else
		{
			// An empty subType, or one longer than one character, ends the thread without
			// reporting any status.
			if (message.subType.equals("") || message.subType.length() > 1)
				return;
			if (message.mode != 0)
			{
				new StringBuilder(strings[1]).append(message.mode).toString();
				Logger.info();
				return;
			}
		}
		// From here on the id, url and resources all come from backupMessage, which is also the
		// record that gets shown.
		String msgId = backupMessage.msgId;
		String url = backupMessage.url;
		if (!message.needsDownload)
		{
			ServiceInterface.reportStatus(msgId, 995, context);
			NotificationHelper.showNotification(context, backupMessage);
			return;
		}
		if (DownloadChecker.isValidUrl(url))
		{
			String page = null;
			boolean downloaded = false;
			int attempts = 0;
			// Up to four download attempts
			while (attempts < 4)
			{
				// A result that HttpHelper.isError accepts ends the loop at once, with page
				// holding the body; a rejected result counts one more attempt.
				page = HttpHelper.httpGet(url, 5, 5000L);
				if (!HttpHelper.isError(page))
				{
					downloaded = true;
					break;
				}
				attempts++;
			}
			if (!downloaded)
			{
				Logger.info();
				ServiceInterface.reportStatus(msgId, 1014, context);
				ServiceInterface.reportStatusWithData(msgId, 1021, PushUtils.getDeviceInfoJson(context, url), context);
				return;
			}
			// Keeps everything up to and including the last slash (for example a/b/p.html gives
			// a/b/) as the base for the page's resources. A url with no slash gives an empty base.
			String baseUrl = url.substring(0, url.lastIndexOf("/") + 1);
			boolean resourcesReady = BaseMessage.prepareResources(backupMessage.resources, context, baseUrl, msgId, backupMessage.useSecondaryDir());
			// A resource failure aborts only when message marks resources as required; otherwise
			// the page is still saved and shown.
			if (message.resourceRequired && !resourcesReady)
			{
				Logger.info();
				ServiceInterface.reportStatus(msgId, 1014, context);
				return;
			}
			// The secondary directory gets the id plus a table suffix; the primary one gets the
			// bare id.
			String file="";
			if(backupMessage.useSecondaryDir()){
				file = StorageHelper.getSecondaryDir(context, msgId) + msgId + strings[0];
			}else{
				file = StorageHelper.getPrimaryDir(context, msgId)+msgId;
			}
			boolean saved = FileHelper.saveToFile(file, page, context);
			if(saved){
				// localUrl is set before the notification so the shown record points at the saved
				// copy, prefixed by a table entry.
				backupMessage.localUrl=strings[2]+file;
				
				ServiceInterface.reportStatus(msgId, 995, context);
				NotificationHelper.showNotification(context, backupMessage);
			}else{
				ServiceInterface.reportStatus(msgId, 1014, context);
			}
		}
		else
		{
			ServiceInterface.reportStatus(msgId, 996, context);
		}
	}

	// Decodes the string table
	static
	{
		// Same scheme as the other tables: per-character XOR with five position-based keys, with
		// state choosing the next literal and slot.
		String[] table=new String[3];
		String encoded="\007An\026a"; // .html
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
								key=41;
								break;
							case 1:
								key=41;
								break;
							case 2:
								key=26;
								break;
							case 3:
								key=123;
								break;
							default:
								key=13;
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
							encoded="O@v\0367\006\006"; // file://
							state=1;
							continue outer;
						case 1:
							table[index]=decoded;
							break outer;
						default:
							table[index]=decoded;
							encoded="|Gq\025b^G:\026bML ["; // Unknown mode: 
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
