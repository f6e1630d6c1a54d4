/*
 * Drives the account screens end to end under Robolectric against the in-process test server from
 * AppTest: password and third-party login, registration, the settings screen, and a user's profile
 * with its image dialogs. Each test seeds users through server.users and builds activities with
 * open. It follows the launches one screen queues with next, then reads results from toasts, view
 * text, AppContext state and the server's stored records. Clicks whose outcome arrives from a
 * background thread are read through toastOf or waitUntil, so assertions run only after the reply
 * has reached the UI.
 */
package com.work.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.work.app.AppContext;
import com.work.app.AppTest;
import com.work.app.R;
import com.work.app.common.UIHelper;

/** Accounts: log in (password, third party), register, settings, a user's profile and the image screen. */
public class AccountsTest extends AppTest {

	/**
	 * Casts the Robolectric application to AppContext; a ClassCastException here means the test
	 * application is of another class.
	 */
	private AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views exist and its
	 * listeners are attached before the test touches them.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Pops the next queued launch, so a second call sees the launch after it. Fails on a
	 * class-name mismatch if the screen started something else, and with a NullPointerException if
	 * it started nothing.
	 */
	private static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * ids and texts are paired by index, so texts must have at least as many entries as ids.
	 */
	private static void fill(Activity a, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++)
			((EditText) a.findViewById(ids[i])).setText(texts[i]);
	}

	/** Clicks and returns the toast that the click (or the reply of its thread) shows. */
	private static String toastOf(Activity a, int id) throws Exception {
		// The count is taken before the click, so a toast left over from an earlier step cannot
		// end the wait; only a newly shown toast does.
		int n = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Field orders used by fill: account then password; and name, the xh field, password, then its
	 * repeat.
	 */
	private static final int[] LOGIN = { R.id.login_account, R.id.login_password };
	private static final int[] REG = { R.id.user_reg_uname, R.id.user_reg_xh, R.id.user_reg_pass1, R.id.user_reg_pass2 };

	/**
	 * Reads the push alias that a login stores in the "jpush" preferences; null when none was
	 * stored.
	 */
	private String alias() {
		return app().getSharedPreferences("jpush", 0).getString("alias", null);
	}

	@Test
	public void logInWithPasswordGoesOnAndIsRemembered() throws Exception {
		// register returns the new uid, which the login must leave both in AppContext and in the
		// push alias.
		int uid = server.users.register("张三", "2011001", "pw123");
		Activity main = open(Main.class, new Intent());
		UIHelper.showLoginDialog(main);
		// The dialog call only queues a PageLogin launch; the test opens that intent with
		// LOGIN_MAIN, so a successful login returns to Main with the LOGIN extra set.
		PageLogin a = open(PageLogin.class, next(main, PageLogin.class).putExtra("LOGINTYPE", PageLogin.LOGIN_MAIN));
		fill(a, LOGIN, "2011001", "pw123");
		assertEquals(a.getString(R.string.msg_login_success), toastOf(a, R.id.login_btn_login));
		assertTrue(a.isFinishing());
		assertTrue(next(a, Main.class).getBooleanExtra("LOGIN", false));
		assertEquals(uid, app().getLoginUid());
		assertEquals("张三", app().getLoginInfo().getName());
		assertEquals(String.valueOf(uid), alias());

		// A fresh login screen with no extras shows the account and password of the last
		// successful login, proving both were remembered.
		PageLogin again = open(PageLogin.class, new Intent());
		assertEquals("2011001", text(again, R.id.login_account));
		assertEquals("pw123", text(again, R.id.login_password));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		server.users.register("张三", "2011001", "pw123");
		PageLogin a = open(PageLogin.class, new Intent());
		// With both fields empty, the account check fires first.
		assertEquals(a.getString(R.string.msg_login_email_null), toastOf(a, R.id.login_btn_login));
		fill(a, LOGIN, "2011001", "");
		// Only the password is empty now, so its message is the one shown.
		assertEquals(a.getString(R.string.msg_login_pwd_null), toastOf(a, R.id.user_reg_reg));
		fill(a, LOGIN, "2011001", "wrong");
		// Pressing Done on the password field submits the form like the button. The count is taken
		// first because the failure toast appears only after the server replies.
		int n = ShadowToast.shownToastCount();
		((EditText) a.findViewById(R.id.login_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitUntil(() -> ShadowToast.shownToastCount() > n);
		// The failure toast is the app's failure prefix followed by the server's reason text.
		assertEquals(a.getString(R.string.msg_login_fail) + "账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertFalse(app().isLogin());
	}

	@Test
	public void thirdPartyLoginCreatesTheAccountOnceAndStartsLocation() throws Exception {
		// The stubbed Weibo account carries gender "m", which must be stored on the server as the
		// male label.
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("gender", "m");
		ShareSDK.setAccount(SinaWeibo.NAME, "wb42", "微博用户", "http://tp.example/icon.png", res);
		PageLogin a = open(PageLogin.class, new Intent());
		assertEquals(a.getString(R.string.msg_login_success), toastOf(a, R.id.login_sina_btn));
		assertTrue(a.isFinishing());
		// The first account on a fresh server gets uid 1, so it is read back by that number.
		assertEquals("微博用户", server.users.name(1));
		assertEquals("男", server.users.user(1).getString("gender"));
		assertEquals("sina", server.users.user(1).getString("opentype"));
		assertEquals("微博用户", app().getLoginInfo().getName());
		assertEquals("1", alias());
		assertTrue(app().mLocationClient.isStarted());

		// After a local logout, repeating the same Weibo login must find the existing account: the
		// uid stays 1 and no user 2 appears.
		app().cleanLoginInfo();
		PageLogin again = open(PageLogin.class, new Intent());
		assertEquals(a.getString(R.string.msg_login_success), toastOf(again, R.id.login_sina_btn));
		assertEquals(1, app().getLoginUid());
		assertNull(server.users.user(2));

		// A QZone account with all values null makes authorisation fail; the toast reports it and
		// no account is created.
		ShareSDK.setAccount(QZone.NAME, null, null, null, null);
		assertEquals("QZone 授权失败", toastOf(again, R.id.login_qq_btn));
		assertNull(server.users.user(2));
	}

	@Test
	public void registerFromLoginThenBackToLogin() throws Exception {
		PageLogin login = open(PageLogin.class, new Intent());
		// The register button closes the login screen and queues UserReg.
		login.findViewById(R.id.login_btn_reg).performClick();
		assertTrue(login.isFinishing());
		UserReg r = open(UserReg.class, next(login, UserReg.class));
		fill(r, REG, "张三", "2011001", "pw123", "pw123");
		assertEquals("注册成功", toastOf(r, R.id.user_reg_reg));
		assertTrue(r.isFinishing());
		// After success, registration hands back to the login screen, and the stored record keeps
		// the xh and password as typed.
		next(r, PageLogin.class);
		assertEquals("2011001", server.users.user(1).getString("xh"));
		assertEquals("pw123", server.users.user(1).getString("pwd"));
	}

	@Test
	public void registerRefusesEmptyFieldsMismatchAndATakenNumber() throws Exception {
		server.users.register("李四", "2011002", "pw");
		UserReg r = open(UserReg.class, new Intent());
		// Each fill replaces all four fields, so every step tests one fault: an empty xh,
		// mismatched repeats, then an xh already held by the seeded user.
		fill(r, REG, "张三", "", "pw123", "pw123");
		assertEquals("请填写用户名、学号和密码", toastOf(r, R.id.user_reg_reg));
		fill(r, REG, "张三", "2011001", "pw123", "pw124");
		assertEquals("两次输入的密码不一致", toastOf(r, R.id.user_reg_reg));
		fill(r, REG, "张三", "2011002", "pw123", "pw123");
		assertEquals("注册失败用户名或学号已被注册", toastOf(r, R.id.user_reg_reg));
		// None of the refusals closes the screen or creates a second account.
		assertFalse(r.isFinishing());
		assertNull(server.users.user(2));
	}

	@Test
	public void settingsLogInThroughLoginLogOutAndSwitchTheSound() throws Exception {
		server.users.register("张三", "2011001", "pw123");
		Activity main = open(Main.class, new Intent());
		main.findViewById(R.id.main_menu_setting).performClick();
		Setting s = open(Setting.class, next(main, Setting.class));
		assertEquals("未登录", text(s, R.id.setting_content));
		// From Settings, the login button opens PageLogin with LOGIN_SETTING, and a successful
		// login returns to Setting instead of Main.
		s.findViewById(R.id.login_btn_login).performClick();
		Intent login = next(s, PageLogin.class);
		assertEquals(PageLogin.LOGIN_SETTING, login.getIntExtra("LOGINTYPE", 0));
		PageLogin a = open(PageLogin.class, login);
		fill(a, LOGIN, "2011001", "pw123");
		toastOf(a, R.id.login_btn_login);
		Setting after = open(Setting.class, next(a, Setting.class));
		assertEquals("当前用户：张三", text(after, R.id.setting_content));

		// Exiting clears the login and updates the status line in place. The sound setting starts
		// on, and the menu_settings click turns it off.
		assertEquals("已退出登录", toastOf(after, R.id.main_menu_exit));
		assertFalse(app().isLogin());
		assertEquals("未登录", text(after, R.id.setting_content));
		assertTrue(app().isAppSound());
		after.findViewById(R.id.menu_settings).performClick();
		assertFalse(app().isAppSound());
	}

	/**
	 * Reads the bitmap behind the ImageView's drawable, which must be a BitmapDrawable for the
	 * cast to hold.
	 */
	private static Bitmap shown(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void profileLoadsTheUserAndItsPhoneImageZooms() throws Exception {
		int uid = server.users.register("李四", "2011002", "pw");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x3 PNG is stored on the test server; the width of 4 checked later proves the dialog
		// shows this very image.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		String img = server.savePhoto(png.toByteArray());
		server.users.user(uid).put("phone", "13800000000").put("phoneimg", img).put("location", "嘉兴");
		Activity main = open(Main.class, new Intent());
		UIHelper.showUserCenter(main, uid, "李四");
		// The FriendInfo launch is queued asynchronously, so the test waits for it before popping
		// it.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		FriendInfo f = open(FriendInfo.class, next(main, FriendInfo.class));
		assertEquals("李四", text(f, R.id.friend_info_name));
		assertEquals("嘉兴", text(f, R.id.friend_info_location));
		// Fields left unset on the server show placeholder texts, and a join time of now shows as
		// the just-now label.
		assertEquals("<来历不明,大家注意>", text(f, R.id.friend_info_from));
		assertEquals("<太懒了,什么都没写>", text(f, R.id.friend_info_info));
		assertEquals("刚刚", text(f, R.id.friend_info_jointime));
		assertEquals("13800000000", text(f, R.id.friend_info_phone));

		// Clicking the phone image opens ImageDialog with the stored URL, and that screen loads
		// the image in the background into its zoom view.
		f.findViewById(R.id.friend_info_phonei).performClick();
		Intent zoom = next(f, ImageDialog.class);
		assertEquals(img, zoom.getStringExtra("img_url"));
		ImageDialog d = open(ImageDialog.class, zoom);
		waitUntil(() -> shown(d, R.id.imagezoomdialog_image) != null);
		assertEquals(4, shown(d, R.id.imagezoomdialog_image).getWidth());

		// showImageDialog opens the same activity, but the image lands in the imagedialog_image
		// view rather than the zoom view.
		UIHelper.showImageDialog(f, img);
		ImageDialog small = open(ImageDialog.class, next(f, ImageDialog.class));
		waitUntil(() -> shown(small, R.id.imagedialog_image) != null);
	}
}
