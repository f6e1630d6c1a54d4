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
		if (message.mode == 1)
		{
			ServiceInterface.reportStatus(message.msgId, 995, context);
			NotificationHelper.showNotification(context, message);
			return;
		}
		else
		{
			if (message.subType.equals("") || message.subType.length() > 1)
				return;
			if (message.mode != 0)
			{
				new StringBuilder(strings[1]).append(message.mode).toString();
				Logger.info();
				return;
			}
		}
		String mesgId = backupMessage.msgId;
		String filePath = backupMessage.url;
		if (!message.needsDownload)
		{
			ServiceInterface.reportStatus(mesgId, 995, context);
			NotificationHelper.showNotification(context, backupMessage);
			return;
		}
		if (DownloadChecker.isValidUrl(filePath))
		{
			String base64Md5 = null;
			boolean flag = false;
			int retryTime = 0;
			// Up to four download attempts
			while (retryTime < 4)
			{
				base64Md5 = HttpHelper.httpGet(filePath, 5, 5000L);
				if (!HttpHelper.isError(base64Md5))
				{
					flag = true;
					break;
				}
				retryTime++;
			}
			if (!flag)
			{
				Logger.info();
				ServiceInterface.reportStatus(mesgId, 1014, context);
				ServiceInterface.reportStatusWithData(mesgId, 1021, PushUtils.getDeviceInfoJson(context, filePath), context);
				return;
			}
			String strDirPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
			boolean isFile = BaseMessage.prepareResources(backupMessage.resources, context, strDirPath, mesgId, backupMessage.useSecondaryDir());
			if (message.resourceRequired && !isFile)
			{
				Logger.info();
				ServiceInterface.reportStatus(mesgId, 1014, context);
				return;
			}
			String strFile="";
			if(backupMessage.useSecondaryDir()){
				strFile = StorageHelper.getSecondaryDir(context, mesgId) + mesgId + strings[0];
			}else{
				strFile = StorageHelper.getPrimaryDir(context, mesgId)+mesgId;
			}
			boolean strFlag = FileHelper.saveToFile(strFile, base64Md5, context);
			if(strFlag){
				backupMessage.localUrl=strings[2]+strFile;
				
				ServiceInterface.reportStatus(mesgId, 995, context);
				NotificationHelper.showNotification(context, backupMessage);
			}else{
				ServiceInterface.reportStatus(mesgId, 1014, context);
			}
		}
		else
		{
			ServiceInterface.reportStatus(mesgId, 996, context);
		}
	}

	// Decodes the string table
	static
	{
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
