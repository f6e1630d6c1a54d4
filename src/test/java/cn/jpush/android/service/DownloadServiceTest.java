/*
 * Robolectric tests that run a download task through ServiceInterface.executeTask and
 * DownloadService against a local HTTP server on a free port. The server serves a 20000-byte
 * pattern only at /app/game.apk, answers 404 for every other path, and records the notifications
 * visible at request time. The download helper builds the task from JSON, runs the started intent
 * service by hand and drains the main looper. The tests then check the saved file, the report and
 * install records, the notifications and their intents, and the retry and no-storage paths.
 */
package cn.jpush.android.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.jpush.android.actions.ActivityAction;
import cn.jpush.android.actions.TaskHelper;
import cn.jpush.android.api.PushUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

// A download task as ServiceInterface.executeTask hands it to DownloadService.
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private Application app;
	private HttpServer server;
	private final byte[] apk = new byte[20000];
	private final List<String> shownWhileServing = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Downloads need mounted external storage; the last test switches it to removed.
		ShadowEnvironment.setExternalStorageState("mounted");
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) i;
		// Port 0 picks a free port, which is read back later through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The snapshot is taken inside the handler, so it shows what was on screen while the
			// file was being requested.
			for (Notification n : manager().getAllNotifications())
				shownWhileServing.add(shadowOf(n).getContentTitle() + ":" + shadowOf(n).getContentText());
			boolean found = ex.getRequestURI().getPath().equals("/app/game.apk");
			// A content length of -1 sends the 404 with no body.
			ex.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
			try (OutputStream out = ex.getResponseBody()) { if (found) out.write(apk); }
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private ShadowNotificationManager manager() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private ActivityAction download(String path) throws Exception {
		ActivityAction task = new ActivityAction();
		task.msgId = "d1";
		task.parseJson(app, new JSONObject("{downloadType:1,reportStatus:true,notifyOnComplete:true,title:'校园跑跑',appId:'77',appName:'跑跑',"
				+ "appPackageName:'com.example.game',targetUrl:'http://127.0.0.1:" + server.getAddress().getPort() + path + "'}"));
		// Cleared so that getNextStartedService returns the service started by this task and not
		// one left from an earlier download.
		shadowOf(app).clearStartedServices();
		ServiceInterface.executeTask(app, task);
		// The intent service does not run by itself here, so it is built and made to handle the
		// intent on this thread.
		Robolectric.buildIntentService(DownloadService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		// Runs main-thread work posted by the service, such as notifications and toasts.
		shadowOf(Looper.getMainLooper()).idle();
		return task;
	}

	@Test
	public void appIsDownloadedRecordedAndOfferedForInstall() throws Exception {
		ActivityAction task = download("/app/game.apk");
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(task.targetFile)));
		// Exactly one notification, the progress one, existed while the file was being served.
		assertEquals("[校园跑跑:正在下载：]", shownWhileServing.toString());
		// The report is stored as newline-ended code lines under the task's msgId.
		assertEquals("1012\n", app.getSharedPreferences("jpush_report", 0).getString("d1", ""));
		assertEquals("77,跑跑,校园跑跑", TaskHelper.take(app, "package:com.example.game"));

		// Notification ids come from getNotificationId with the task and index 0 for completion;
		// the failure test uses index 1.
		Notification done = manager().getNotification(PushUtils.getNotificationId(task, 0));
		assertEquals(1, manager().size());
		assertEquals("下载完成，点击安装", shadowOf(done).getContentText());
		Intent tap = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals("cn.jpush.android.intent.DOWNLOAD_OPENED", tap.getAction());
		// A tap is simulated by handing the saved intent to PushReceiver, which is expected to
		// start an activity with the apk MIME type that points at the saved file.
		new PushReceiver().onReceive(app, tap);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(task.targetFile, install.getData().getPath());
	}

	// Robolectric registers the manifest's receivers without their data scheme, so the broadcast is handed to them here.
	private void added(String packageName) {
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(added))
			receiver.onReceive(app, added);
	}

	@Test
	public void installingTheDownloadedAppTakesItsRecord() throws Exception {
		download("/app/game.apk");
		// An unrelated package leaves the record in place; installing the downloaded package takes
		// it, so a later take returns empty fields.
		added("com.example.other");
		assertEquals("77,跑跑,校园跑跑", TaskHelper.take(app, "package:com.example.game"));
		download("/app/game.apk");
		added("com.example.game");
		assertEquals(",,", TaskHelper.take(app, "package:com.example.game"));
	}

	@Test
	public void failedDownloadOffersRetryAndMissingCardIsTold() throws Exception {
		ActivityAction task = download("/app/missing.apk");
		Notification failed = manager().getNotification(PushUtils.getNotificationId(task, 1));
		assertEquals("下载失败，点击重试", shadowOf(failed).getContentText());
		Intent retry = shadowOf(failed.contentIntent).getSavedIntent();
		assertEquals(DownloadService.class.getName(), retry.getComponent().getClassName());
		// The retry intent targets DownloadService again and carries the task with retryCount -1.
		assertEquals(-1, ((ActivityAction) retry.getSerializableExtra("task")).retryCount);

		// With storage removed, the download is expected to end with a toast instead.
		ShadowEnvironment.setExternalStorageState("removed");
		download("/app/game.apk");
		assertEquals("SD卡不可用，无法下载", ShadowToast.getTextOfLatestToast());
	}
}
