/*
 * Robolectric tests that feed JSON push messages to PushService through a started intent and check
 * what follows for each message type: notifications, started activities, broadcasts, files under
 * external storage and report lines in the jpush_report preferences. A local HTTP server on a free
 * port serves whatever paths the site map holds and answers 404 otherwise, so rich pages and their
 * resources can be fetched. The rich-page tests poll until a worker thread's result appears,
 * bounded by a test timeout; the other tests only drain the main looper after each push.
 */
package cn.jpush.android.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cn.jpush.android.actions.BaseMessage;
import cn.jpush.android.actions.PushRecord;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotification;

// Push messages as the push connection hands them to PushService (service action, activity, rich page, custom message).
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	private Application app;
	private HttpServer server;
	/**
	 * Maps a request path to a response body; tests fill it before pushing, and the server handler
	 * reads it.
	 */
	private final HashMap<String, String> site = new HashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState("mounted");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String body = site.get(ex.getRequestURI().getPath());
			// Unknown paths get a 404 with no body; the empty array keeps the write below valid.
			byte[] data = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : data.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(data); }
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void push(String json) {
		// Builds a fresh service for each message and delivers it with start id 1, then drains the
		// main looper so that posted UI work runs.
		Robolectric.buildService(PushService.class, new Intent().putExtra("message", json)).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String reports(String msgId) {
		// Report codes build up as newline-ended lines under the message id.
		return app.getSharedPreferences("jpush_report", Context.MODE_PRIVATE).getString(msgId, "");
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void serviceActionNotifiesOrOpensItsUrl() {
		// Type 2 with actionType 1 shows a notification with the title and content; with
		// actionType 0 it instead opens the url in a VIEW activity.
		push("{type:2,msgId:'s1',actionType:1,title:'新消息',content:'讲座今晚七点'}");
		ShadowNotification n = shadowOf(notifications().get(0));
		assertEquals("新消息", n.getContentTitle());
		assertEquals("讲座今晚七点", n.getContentText());
		assertEquals("995\n", reports("s1"));

		push("{type:2,msgId:'s2',actionType:0,url:'http://campus.example/news'}");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://campus.example/news", view.getDataString());
	}

	@Test
	public void activityMessageOpensPushActivityOrNotifiesOrInstalls() throws Exception {
		// displayMode 1 opens the push activity directly, with the package as category and the
		// message as a serializable extra; displayMode 0 shows a notification instead.
		push("{type:3,msgId:'a1',displayMode:1,title:'社团招新',targetUrl:'http://campus.example/club.html'}");
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals("cn.jpush.android.ui.PushActivity", page.getAction());
		assertTrue(page.getCategories().contains(app.getPackageName()));
		assertTrue(page.getBooleanExtra("direct", false));
		assertEquals("社团招新", ((BaseMessage) page.getSerializableExtra("pushMessage")).title);

		push("{type:3,msgId:'a2',displayMode:0,title:'新版本',message:'点击下载'}");
		assertEquals("点击下载", shadowOf(notifications().get(0)).getContentText());

		// The file is placed where a download for msgId a3 named game.apk is saved; the push is
		// then expected to start installing this file at once.
		File apk = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + app.getPackageName() + "/jpush/a3/game.apk");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), new byte[] {1, 2});
		push("{type:3,msgId:'a3',displayMode:0,downloadType:1,targetUrl:'http://campus.example/game.apk'}");
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test(timeout = 20000)
	public void richPageIsStoredThenNotified() throws Exception {
		site.put("/rich/page.html", "<html><img src=\"logo.png\">校园周报</html>");
		site.put("/rich/logo.png", "PNG");
		// With needsDownload and resourceRequired set, the page and each listed resource are
		// fetched, the resources by paths relative to the page.
		push("{type:1,msgId:'r1',mode:0,subType:'a',title:'校园周报',message:'第3期',needsDownload:true,resourceRequired:true,"
				+ "url:'" + url("/rich/page.html") + "',resources:['logo.png']}");
		// The fetch runs off the main thread, so the test polls until the notification shows,
		// within the 20 s timeout.
		while (notifications().isEmpty())
			Thread.sleep(20);
		String dir = Environment.getExternalStorageDirectory() + "/Android/data/" + app.getPackageName() + "/jpush/r1/";
		// The page is saved as the msgId plus .html and each resource under its own name, in a
		// folder named after the msgId under the app's external data folder.
		assertEquals(site.get("/rich/page.html"), new String(Files.readAllBytes(new File(dir + "r1.html").toPath()), StandardCharsets.UTF_8));
		assertEquals("PNG", new String(Files.readAllBytes(new File(dir + "logo.png").toPath()), StandardCharsets.UTF_8));
		ShadowNotification n = shadowOf(notifications().get(0));
		assertEquals("校园周报", n.getContentTitle());
		PushRecord shown = (PushRecord) shadowOf(notifications().get(0).contentIntent).getSavedIntent().getSerializableExtra("pushMessage");
		// The notification's intent points at the saved copy through a file URL.
		assertEquals("file://" + dir + "r1.html", shown.localUrl);
	}

	@Test(timeout = 20000)
	public void richPageThatCannotBeFetchedIsReportedWithDeviceInfo() throws Exception {
		push("{type:1,msgId:'r2',mode:0,subType:'a',needsDownload:true,url:'" + url("/rich/gone.html") + "'}");
		// Polls for the second code to appear. The report must then start with the first code
		// line, followed by the second with a JSON object that holds the url; slashes are escaped
		// there, hence the replace.
		while (!reports("r2").contains("1021"))
			Thread.sleep(20);
		assertTrue(reports("r2").startsWith("1014\n1021 {"));
		assertTrue(reports("r2").contains(url("/rich/gone.html").replace("/", "\\/")));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void customMessageIsBroadcastToTheApp() {
		push("{type:0,msgId:'c1',title:'通知',message:'明天停课',contentType:'text',extras:{room:'A101'}}");
		// The last broadcast sent carries the message, the extras as JSON text and the content
		// type, with the package as category.
		Intent b = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("cn.jpush.android.intent.MESSAGE_RECEIVED", b.getAction());
		assertEquals("明天停课", b.getStringExtra("message"));
		assertEquals("{\"room\":\"A101\"}", b.getStringExtra("extras"));
		assertEquals("text", b.getStringExtra("contentType"));
		assertTrue(b.getCategories().contains(app.getPackageName()));
		assertEquals("1018\n", reports("c1"));
	}
}
