/*
 * Runs download tasks on the IntentService worker thread, one intent at a time. onHandleIntent
 * reads a BaseMessage from the intent, checks storage and cancellation, adds it to the static
 * pendingTasks queue and hands it to a TimedTask along with a ResultCallback.
 * updateProgressNotification keeps an ongoing progress notification for the task. The static
 * helpers showResultNotification and onDownloadFinished take the service as a parameter and turn a
 * result code or a finished file into notifications, saved records or an install. Everything
 * depends on the static initializer, which fills the strings table and creates the queue.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.PushConfig;
import cn.jpush.android.actions.AbstractMessage;
import cn.jpush.android.actions.BaseMessage;
import cn.jpush.android.actions.DownloadChecker;
import cn.jpush.android.actions.TaskHelper;
import cn.jpush.android.api.PushUtils;
import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {
	/**
	 * Filled only by the static initializer; strings[0] is the extra key under which a task
	 * travels in every intent here (reading it, building the PushReceiver intent and building the
	 * retry intent).
	 */
	static final String[] strings;
	/**
	 * Shared by all instances and threads: onHandleIntent adds to it, flushPending drains and
	 * refills it, and hasPendingTasks reads it.
	 */
	public static ConcurrentLinkedQueue<BaseMessage> pendingTasks;
	/**
	 * Static, so one Bundle created in the first onCreate is reused by every later instance and
	 * passed to every TimedTask.
	 */
	private static Bundle extras;
	/**
	 * Built once per service instance on the first progress update, then mutated and re-posted for
	 * later updates.
	 */
	private Notification notification;
	/**
	 * These view ids stay 0 until onCreate finds them, and become null if the returned map lacks a
	 * key.
	 */
	private Integer titleViewId = 0;
	private Integer progressViewId = 0;
	private Integer iconViewId = 0;
	private Integer percentViewId = 0;
	NotificationManager notificationManager;

	/**
	 * Layout id of the custom progress notification; the default notification is used when it is not positive.
	 */
	private Integer layoutId = 0;
	/**
	 * Created once with the icon set; later updates change only the title, percent text and
	 * progress bar.
	 */
	private RemoteViews remoteViews;
	private NotificationHelper notificationHelper;
	Handler handler = new ProgressHandler(this);

	/**
	 * Drains the queue once, running tasks whose immediate flag is set through
	 * ServiceInterface.executeTask and putting the rest back afterwards.
	 */
	public static void flushPending(Context context) {
		int pendingCount = pendingTasks.size();
		new StringBuilder(strings[19]).append(pendingCount).toString();
		Logger.debug();
		ArrayList<BaseMessage> tasksNotInWifi = new ArrayList<BaseMessage>();
		while (true) {
			BaseMessage task = pendingTasks.poll();
			if (task != null) {
				if (task.immediate) {
					new StringBuilder(strings[20]).append(task.msgId).toString();
					Logger.debug();
					ServiceInterface.executeTask(context, task);
				} else {
					Logger.verbose();
					tasksNotInWifi.add(task);
				}
			} else {
				break;
			}
		}
		// Re-queuing only after the drain loop ends keeps the loop from polling the same deferred
		// tasks forever; for example, with three queued tasks of which one is immediate, one runs
		// and two go back.
		for (BaseMessage task : tasksNotInWifi) {
			pendingTasks.offer(task);
		}
		return;
	}

	/**
	 * Overwritten by every onHandleIntent call; IntentService handles one intent at a time, so it
	 * holds the task currently being processed.
	 */
	BaseMessage currentTask;

	public DownloadService() {
		// IntentService uses this string as the name of its worker thread.
		super(strings[6]);
	}

	@Override
	public void onCreate() {
		Logger.debug();
		super.onCreate();
		notificationHelper = new NotificationHelper(this, this.getApplicationContext());
		notificationManager = (NotificationManager) this.getSystemService(strings[12]);
		if (extras == null) {
			extras = new Bundle();
		}
		try {
			// layoutId starts at 0 in each new instance, so the resource lookup runs once per
			// onCreate.
			if (layoutId == 0) {
				HashMap<String, Integer> layoutMap = PushUtils.getResourceIds(strings[11], new String[]{});
				if (layoutMap.size() > 0) {
					// Map.get returns null for a missing key, leaving layoutId null, which
					// updateProgressNotification treats like 0.
					layoutId = layoutMap.get(strings[10]);
				}
				HashMap<String, Integer> viewIds = PushUtils.getResourceIds(strings[13], new String[]{});
				if (viewIds.size() > 0) {
					titleViewId = viewIds.get(strings[9]);
					progressViewId = viewIds.get(strings[7]);
					iconViewId = viewIds.get(strings[14]);
					percentViewId = viewIds.get(strings[8]);
				}
			}
		} catch (Exception ex) {
			// If the lookup fails, layoutId can remain 0, and progress falls back to the default
			// notification layout.
			Logger.logException();
		}
	}

	@Override
	public void onDestroy() {
		Logger.debug();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.debug();
		currentTask = (BaseMessage) intent.getSerializableExtra(strings[0]);
		if (currentTask == null) {
			Logger.warn();
			return;
		}
		// The task proceeds only when the external storage state string equals strings[21]; any
		// other state ends the task here.
		boolean sdCardAvailable = Environment.getExternalStorageState().equals(strings[21]);
		if (!sdCardAvailable) {
			Logger.warn();
			// Sends message 0 to the helper and returns before the task is reported or queued.
			notificationHelper.sendEmptyMessage(0);
			return;
		}
		// Cancelled tasks are dropped before any report or queueing happens.
		if (currentTask.cancelled) {
			Logger.debug();
			return;
		}
		if (currentTask.reportStatus) {
			ServiceInterface.reportAction(currentTask.msgId, 1012, this);
		}

		// contains compares with equals, so a re-delivered task is not queued twice.
		if (!pendingTasks.contains(currentTask)) {
			pendingTasks.offer(currentTask);
		}
		int notificationId = PushUtils.getNotificationId(currentTask, 1);
		boolean executeTaskImmediately = false;
		// Immediate tasks, app downloads that pass DownloadChecker, and web downloads run at once.
		// A failing app download first gets a progress notification at zero.
		if (currentTask.isImmediate()) {
			executeTaskImmediately = true;
		} else if (currentTask.isAppDownload()) {
			boolean isValid = DownloadChecker.isValid(
					((AbstractMessage) currentTask).checkKey,
					((AbstractMessage) currentTask).checkValue,
					this);
			if (isValid) {
				executeTaskImmediately = true;
			} else {
				// With 0 of 0 the float division gives NaN, which casts to 0, and the total > 0
				// check leaves the description without a number.
				updateProgressNotification(currentTask, notificationId, 0, 0);
			}
		}
		executeTaskImmediately = executeTaskImmediately || currentTask.isWebDownload();

		// Lowers the worker thread's priority for the rest of this download.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// Only the construction of TimedTask is relied on here; no reference to it is kept.
		new TimedTask(this, currentTask, extras, new ResultCallback(this, executeTaskImmediately, notificationId), 3000);
	}

	/**
	 * Posts or refreshes the ongoing progress notification under notificationId. It uses the
	 * custom RemoteViews layout when onCreate found a positive layoutId, and setLatestEventInfo
	 * otherwise.
	 */
	final void updateProgressNotification(BaseMessage task, int notificationId, long transferred, long total) {
		if (notification == null) {
			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.when = System.currentTimeMillis();
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			Intent notificationIntent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(this.getApplicationContext(), notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		}
		String title = task.title;
		String description = strings[15];
		// For example, 512 of 2048 bytes gives 512 / 2048f = 0.25, times 100, so 25. The cast
		// truncates, so 1023 of 2048 shows 49.
		int percent = (int) ((transferred / (float) total) * 100);
		if (total > 0) {
			description += percent + "";
		}
		// The custom layout gets the raw percent in its own text view, while the default layout
		// appends it to the description.
		if (layoutId != null && layoutId > 0) {
			if (remoteViews == null) {
				remoteViews = new RemoteViews(getPackageName(), layoutId);
				remoteViews.setImageViewResource(iconViewId, PushConfig.iconId);
			}
			remoteViews.setTextViewText(titleViewId, title);
			remoteViews.setTextViewText(percentViewId, percent + "");
			remoteViews.setProgressBar(progressViewId, 100, percent, false);
			notification.contentView = remoteViews;
		} else {
			Intent notificationIntent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(this.getApplicationContext(), notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this, title, description, contentIntent);
		}
		notificationManager.notify(notificationId, notification);

	}

	/**
	 * Posts a completion notification. A non-silent app download gets a PushReceiver intent with
	 * action strings[3] and the task attached, and registerCancelReceiver is set. Every other case
	 * uses AndroidUtil.createPushIntent.
	 */
	final void showNotification(BaseMessage task, boolean isSilent) {
		Intent notificationIntent;
		boolean isBroadcast = task.isBroadcast();
		boolean registerCancelReceiver = false;
		if (task.isAppDownload() && !isSilent) {
			notificationIntent = new Intent();
			notificationIntent.putExtra(strings[0], task);
			notificationIntent.setClass(this.getApplicationContext(), PushReceiver.class);
			notificationIntent.setAction(strings[3]);
			// The status text shown depends on whether the task is a broadcast.
			if (task.isBroadcast()) {
				task.statusText = strings[2];
			} else {
				task.statusText = strings[1];
			}
			registerCancelReceiver = true;
		} else {
			notificationIntent = AndroidUtil.createPushIntent(this.getApplicationContext(), task, false);
		}
		// The second argument here is 0, while progress notifications pass 1.
		int notificationId = PushUtils.getNotificationId(task, 0);
		Notification notification = PushUtils.buildNotification(this.getApplicationContext(), notificationId, notificationIntent, task, isBroadcast, registerCancelReceiver);
		// buildNotification may return null, in which case nothing is shown and an error is
		// logged.
		if (notification != null)
			notificationManager.notify(notificationId, notification);
		else {
			Logger.error();
		}
	}

	/**
	 * Maps a result code to a message. Codes 2 and 3 get FLAG_INSISTENT, and code 1 gets
	 * FLAG_ONGOING_EVENT. Any other nonzero code returns without posting. Code 0 and immediate
	 * tasks show nothing.
	 */
	static void showResultNotification(DownloadService service, int notificationId, BaseMessage task, int resultCode) {
		if (resultCode != 0 && !task.isImmediate()) {
			int flags = Notification.FLAG_INSISTENT;
			String message;
			if (2 == resultCode) {
				message = strings[17];
			} else if (3 == resultCode) {
				message = strings[16];
			} else {
				if (1 != resultCode) {
					return;
				}
				message = strings[18];
				flags = Notification.FLAG_ONGOING_EVENT;
			}
			String title = task.title;
			Intent intent = new Intent();
			// Tapping the notification restarts the download when the result allows a retry
			if (TimedTask.canRetry(resultCode)) {
				intent.setClass(service.getApplicationContext(), DownloadService.class);
				// retryCount is changed on the task object itself before it is serialized into the
				// retry intent.
				task.retryCount = -1;
				intent.putExtra(strings[0], task);
			}
			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.when = System.currentTimeMillis();
			notification.flags = flags;
			// The PendingIntent targets this service, so a tap re-enters onHandleIntent with the
			// task. Without a retry, the intent has no class or extras.
			PendingIntent pendingIntent = PendingIntent.getService(service, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(service.getApplicationContext(), title, message, pendingIntent);
			service.notificationManager.notify(notificationId, notification);
		}
	}

	/**
	 * Handles a finished download. Immediate tasks go to AndroidUtil.handleMessage. App downloads
	 * with a file are saved through TaskHelper, then either notified silently or notified and
	 * installed according to their flags. Web downloads with a file get a notification. Anything
	 * else is only logged.
	 */
	static void onDownloadFinished(DownloadService service, BaseMessage task) {
		if (task.isImmediate()) {
			AndroidUtil.handleMessage(service.getApplicationContext(), task);
		} else {
			String filePath = task.getFilePath();
			if (task.isAppDownload() && !TextUtils.isEmpty(filePath)) {
				AbstractMessage appTask = (AbstractMessage) task;
				// Falls back to strings[4] when the task carries no app name.
				String appName = appTask.hasAppName ? appTask.appName : strings[4];
				PackageInfo info = null;
				try {
					// A parse failure or a null result leaves packageName as "".
					info = service.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_CONFIGURATIONS);
				} catch (Exception ex) {
					Logger.logException();
				}
				String packageName;
				if (info != null) {
					packageName = info.packageName;
				} else {
					packageName = "";
				}
				// Uses the task's own appPackageName only when the archive gave no package name
				// and the task supplies one.
				TaskHelper.save(service, task,
						TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appTask.appPackageName) ? appTask.appPackageName : packageName, appName);
				// Passing true makes showNotification skip the PushReceiver branch and use
				// createPushIntent.
				if (DownloadChecker.isValid(appTask.checkKey, appTask.checkValue, service.getApplicationContext())) {
					service.showNotification(task, true);
				} else {
					if (appTask.notifyOnComplete) {
						service.showNotification(task, false);
					}
					// notifyOnComplete and autoInstall are independent, so both, either or neither
					// may happen.
					if (appTask.autoInstall) {
						AndroidUtil.installApk(service.getApplicationContext(), filePath);
					}
					if (!appTask.notifyOnComplete && !appTask.autoInstall) {
						Logger.debug();
					}
				}
			} else if (task.isWebDownload() && !TextUtils.isEmpty(filePath)) {
				service.showNotification(task, false);
			} else {
				new StringBuilder(strings[5]).append(filePath).toString();
				Logger.debug();
			}
		}
	}

	/**
	 * ConcurrentLinkedQueue.size walks the whole queue and may miss concurrent changes.
	 */
	public static boolean hasPendingTasks() {
		return pendingTasks.size() > 0;
	}

	// Decodes the obfuscated string table
	static {
		// Builds the 22-entry strings table. Each encoded string is turned into chars, every char
		// is XOR-ed with one of five keys picked by its position modulo 5, and the result is
		// interned.
		String[] decoded = new String[22];
		int index = 0;
		String encoded = "R{)E"; // task
		int step = -1;
		outer:
		while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int pending;
			if (length <= 1) {
				pending = 0;
			} else {
				pending = 1;
			}
			while (true) {
				if (pending == 0) {
					int keyPos = pos;
					char[] target = chars;
					while (true) {
						char c = target[pos];
						int key;
						// The key cycles every five characters, so positions 0, 5 and 10 share one
						// key.
						switch (keyPos % 5) {
							case 0:
								key = 38;
								break;
							case 1:
								key = 26;
								break;
							case 2:
								key = 90;
								break;
							case 3:
								key = 46;
								break;
							default:
								key = 39;
								break;
						}
						target[pos] = (char) (key ^ c);
						pos = keyPos + 1;
						if (length != 0) {
							break;
						}
						target = chars;
						keyPos = pos;
						pos = length;
					}
					pending = 1;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					// step starts at -1, so the default branch stores index 0 first. Each later
					// case stores its value, then sets the next index and encoded string, through
					// index 21.
					switch (step) {
						case 0:
							decoded[index] = value;
							index = 2;
							encoded = "\u4e2d\u8f67\u5bd6\u623e\uff2b\u709f\u51e1\u67bf\u7725"; // 下载完成，点击查看
							step = 1;
							continue outer;
						case 1:
							decoded[index] = value;
							index = 3;
							encoded = "EttDWSi2\000FH~(ANB43@SCt.\000ciM\024bhg^\005awcT\037j"; // cn.jpush.android.intent.DOWNLOAD_OPENED
							step = 2;
							continue outer;
						case 2:
							decoded[index] = value;
							index = 4;
							encoded = "\u5eb2\u7532"; // 应用
							step = 3;
							continue outer;
						case 3:
							decoded[index] = value;
							index = 5;
							encoded = "huzJHQt6AFB\177>\016AOv?\024\007"; // No downloaded file: 
							step = 4;
							continue outer;
						case 4:
							decoded[index] = value;
							index = 6;
							encoded = "bu-@KI{>}BTl3MB"; // DownloadService
							step = 5;
							continue outer;
						case 5:
							decoded[index] = value;
							index = 7;
							encoded = "Lj/]Oy~5YIJu;JxVh5IUCi)"; // jpush_download_progress
							step = 6;
							continue outer;
						case 6:
							decoded[index] = value;
							index = 8;
							encoded = "Lj/]Oy~5YIJu;JxV\177(MBHn"; // jpush_download_percent
							step = 7;
							continue outer;
						case 7:
							decoded[index] = value;
							index = 9;
							encoded = "Lj/]Oy~5YIJu;JxRs.BB"; // jpush_download_title
							step = 8;
							continue outer;
						case 8:
							decoded[index] = value;
							index = 10;
							encoded = "Lj/]Oy~5YIJu;JxHu.GAOy;ZNIt"; // jpush_download_notification
							step = 9;
							continue outer;
						case 9:
							decoded[index] = value;
							index = 11;
							encoded = "J{#ARR"; // layout
							step = 10;
							continue outer;
						case 10:
							decoded[index] = value;
							index = 12;
							encoded = "Hu.GAOy;ZNIt"; // notification
							step = 11;
							continue outer;
						case 11:
							decoded[index] = value;
							index = 13;
							encoded = "O~"; // id
							step = 12;
							continue outer;
						case 12:
							decoded[index] = value;
							index = 14;
							encoded = "Lj/]Oy~5YIJu;JxOy5@"; // jpush_download_icon
							step = 13;
							continue outer;
						case 13:
							decoded[index] = value;
							index = 15;
							encoded = "\u6b45\u5732\u4e51\u8f53\uff3d"; // 正在下载：
							step = 14;
							continue outer;
						case 14:
							decoded[index] = value;
							index = 16;
							encoded = "\u4e2d\u8f67\u596b\u8d0b\uff2b\u5b7e\u50b2\u7a20\u95da\u4e2a\u53c9\u7532"; // 下载失败，存储空间不可用
							step = 15;
							continue outer;
						case 15:
							decoded[index] = value;
							index = 17;
							encoded = "\u4e2d\u8f67\u596b\u8d0b\uff2b\u709f\u51e1\u9197\u8bfb"; // 下载失败，点击重试
							step = 16;
							continue outer;
						case 16:
							decoded[index] = value;
							index = 18;
							encoded = "\u7f77\u7ec6\u4e57\u53c1\u750f\uff2a\u7b53\u5fdf\u4e25\u8f5a"; // 网络不可用，等待下载
							step = 17;
							continue outer;
						case 17:
							decoded[index] = value;
							index = 19;
							encoded = "v\1774JNH}zZFUq)\024\007"; // Pending tasks: 
							step = 18;
							continue outer;
						case 18:
							decoded[index] = value;
							index = 20;
							encoded = "cb?MRR\177z^BH~3@@\006n;]L\034:"; // Execute pending task: 
							step = 19;
							continue outer;
						case 19:
							decoded[index] = value;
							index = 21;
							encoded = "Ku/@SC~"; // mounted
							step = 20;
							continue outer;
						case 20:
							decoded[index] = value;
							// strings and pendingTasks are assigned only after all 22 entries
							// exist, so neither is visible half-built.
							strings = decoded;
							pendingTasks = new ConcurrentLinkedQueue<BaseMessage>();
							break outer;
						default:
							decoded[index] = value;
							index = 1;
							encoded = "\u4e2d\u8f67\u5bd6\u623e\uff2b\u709f\u51e1\u5bd3\u88eb"; // 下载完成，点击安装
							step = 0;
							continue outer;
					}
				}
				pending = 0;
			}
		}
	}
}
