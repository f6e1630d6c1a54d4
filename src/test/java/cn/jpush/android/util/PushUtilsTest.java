/*
 * Robolectric tests of PushUtils helpers: the stored device id, the device info in JSON and
 * delimited forms, the push-day and silence-time checks against the current clock, the check for
 * the components, permissions and app key that push needs, and wake lock acquire and release.
 * Tests set up state through shadows, shared preferences and the static PushConfig fields, and
 * reuse CellInfoCollectorTest.grant to set permissions.
 */
package cn.jpush.android.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.jpush.android.PushConfig;
import cn.jpush.android.cellinfo.CellInfoCollectorTest;
import cn.jpush.android.service.WakeLockHolder;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void deviceIdIsTheImeiOrElseAHashAndIsKept() {
		CellInfoCollectorTest.grant(app, Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("868331011992179");
		// With READ_PHONE_STATE granted, the phone's id is returned and also saved under deviceId
		// in the jpush preferences.
		assertEquals("868331011992179", PushUtils.getStoredId(app));
		assertEquals("868331011992179", app.getSharedPreferences("jpush", 0).getString("deviceId", null));

		// Clearing the saved id forces a new one to be derived; with this phone id and ANDROID_ID
		// a 32-character lowercase hex string is expected instead of the phone's id.
		app.getSharedPreferences("jpush", 0).edit().clear().commit();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("000000000000000");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertTrue(PushUtils.getStoredId(app).matches("[0-9a-f]{32}"));
	}

	@Test
	public void deviceInfoHoldsSystemModelNetworkAndScreen() throws Exception {
		PushConfig.channel = "campus";
		JSONObject json = new JSONObject(PushUtils.getDeviceInfoJson(app, "http://campus.example/a.html"));
		assertEquals(Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT, json.getString("osVersion"));
		assertEquals(Build.MODEL, json.getString("model"));
		assertEquals("campus", json.getString("channel"));
		assertEquals("http://campus.example/a.html", json.getString("url"));
		// The delimited form has eight fields split by $$: field 4 is the channel and field 7 is
		// two numbers joined by *.
		String[] info = PushUtils.getDeviceInfo(app, "x").split("\\$\\$");
		assertEquals(8, info.length);
		assertEquals("campus", info[4]);
		assertTrue(info[7].matches("\\d+\\*\\d+"));
	}

	@Test
	public void pushDaysAndSilenceTimeFollowTheClock() throws Exception {
		Calendar now = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 to 7, so today runs from 0 to 6.
		int today = now.get(Calendar.DAY_OF_WEEK) - 1, hour = now.get(Calendar.HOUR_OF_DAY);
		PreferenceUtils.putString(app, "pushEnabled", "1");
		// The day digits come before the underscore; today alone with hours 0-23 counts as active.
		PreferenceUtils.putString(app, "pushTime", today + "_0-23");
		assertTrue(PushUtils.isWithinActiveDays(app));
		// Example: today 2 gives "35_0-23", which lists two other days, so today is not active.
		PreferenceUtils.putString(app, "pushTime", (today + 1) % 7 + "" + (today + 3) % 7 + "_0-23");
		assertFalse(PushUtils.isWithinActiveDays(app));

		// A whole-day range includes now; a range from one to two hours ahead excludes it, with %
		// 24 wrapping past midnight.
		PreferenceUtils.putString(app, "silenceTime", "{startHour:0,startMinute:0,endHour:23,endMinute:59}");
		assertTrue(PushUtils.isWithinTimeRange(app));
		PreferenceUtils.putString(app, "silenceTime", new JSONObject().put("startHour", (hour + 1) % 24).put("startMinute", 0)
				.put("endHour", (hour + 2) % 24).put("endMinute", 0).toString());
		assertFalse(PushUtils.isWithinTimeRange(app));
	}

	@Test
	public void pushEnvironmentNeedsComponentsPermissionsAndAppKey() {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		String pkg = app.getPackageName();
		ComponentName service = new ComponentName(pkg, "cn.jpush.android.service.PushService");
		// Registers the push service with its two actions, the receiver with the proxy action
		// under the package category, the alarm receiver and the app's message permission.
		pm.addServiceIfNotPresent(service);
		pm.addIntentFilterForService(service, new IntentFilter("cn.jpush.android.intent.REGISTER"));
		pm.addIntentFilterForService(service, new IntentFilter("cn.jpush.android.intent.REPORT"));
		ComponentName receiver = new ComponentName(pkg, "cn.jpush.android.service.PushReceiver");
		pm.addReceiverIfNotPresent(receiver);
		IntentFilter proxy = new IntentFilter("cn.jpush.android.intent.NOTIFICATION_RECEIVED_PROXY");
		proxy.addCategory(pkg);
		pm.addIntentFilterForReceiver(receiver, proxy);
		pm.addReceiverIfNotPresent(new ComponentName(pkg, "cn.jpush.android.service.AlarmReceiver"));
		PermissionInfo permission = new PermissionInfo();
		permission.name = pkg + ".permission.JPUSH_MESSAGE";
		pm.addPermissionInfo(permission);
		String[] required = {permission.name, Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE};
		CellInfoCollectorTest.grant(app, required);
		// Even with every component and permission in place, the check fails without an app key,
		// passes with a 24-character key, and fails again once only the first two permissions stay
		// granted.
		PushConfig.appKey = null;
		assertFalse(PushUtils.isPushEnvironmentValid(app));
		PushConfig.appKey = "0123456789abcdef01234567";
		assertTrue(PushUtils.isPushEnvironmentValid(app));
		CellInfoCollectorTest.grant(app, Arrays.copyOf(required, 2));
		assertFalse(PushUtils.isPushEnvironmentValid(app));
	}

	@Test
	public void secondAcquireKeepsOneWakeLockThatReleaseFrees() {
		// Two acquires and one release leave the first lock no longer held; a later acquire gives
		// a held lock, released at the end.
		PushUtils.acquireWakeLock(app);
		PowerManager.WakeLock first = WakeLockHolder.getInstance().getWakeLock();
		PushUtils.acquireWakeLock(app);
		PushUtils.releaseWakeLock();
		assertFalse(first.isHeld());
		PushUtils.acquireWakeLock(app);
		assertTrue(WakeLockHolder.getInstance().getWakeLock().isHeld());
		PushUtils.releaseWakeLock();
	}
}
