/*
 * Tests the lost-and-found screens against the in-process server. These are the OutLost list with
 * its found and lost tabs, paging and pull refresh; LostDetail with its contact, favourite, share
 * and message actions; LostPub with album and camera photos and drafts; and deletion by long
 * press. Two users are registered before each test. Posts are seeded through AppContext.pubLost
 * and read back through getLostList, so a test can check both what a screen shows and what the
 * server holds. Flag 2 marks a found post, shown on the default tab, and flag 1 a lost one. List
 * rows include a leading row at position 0 and a footer at the end, so n posts give n + 2 rows.
 */
package com.work.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppTest;
import cn.sharesdk.framework.ShareSDK;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.work.app.R;
import com.work.app.bean.Lost;
import com.work.app.bean.User;

/** Lost and found: browse, detail, contact, favourite, share, message, publish with photos, delete. */
public class LostTest extends AppTest {

	private AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/**
	 * Uids of the two users registered before every test: owner posts, and other acts on owner's
	 * posts.
	 */
	private int owner, other;

	@Before
	public void users() throws Exception {
		owner = server.users.register("张三", "2012001", "pwd");
		other = server.users.register("李四", "2012002", "pwd");
	}

	/**
	 * Saves a login locally with only uid and name, without going through the server's password
	 * check.
	 */
	private void login(int uid) {
		User u = new User();
		u.setUid(uid);
		u.setName(server.users.name(uid));
		app().saveLoginInfo(u);
	}

	/**
	 * Seeds a complete post for uid with a fixed contact, phone, short number, place and date, so
	 * list and detail texts are predictable.
	 */
	private void post(int uid, int flag, String title) throws Exception {
		Lost l = new Lost();
		l.getUser().setUid(uid);
		l.setFlag(flag);
		l.setTitle(title);
		l.setType("其他");
		l.setLinkman("张三丰同学");
		l.setPhone("13800000000");
		l.setSphone("6123");
		l.setLostpath("图书馆");
		l.setLosttime("2024-5-1");
		l.setQq("12345");
		l.setDeclare("请联系我");
		assertTrue(app().pubLost(l).OK());
	}

	/**
	 * One flag's posts as the server holds them, read without the UI.
	 */
	private List<Lost> held(int flag) throws Exception {
		return app().getLostList(flag, 0, true).getLostlist();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListAdapter rows(Activity a) {
		return ((ListView) a.findViewById(R.id.out_lost_listview)).getAdapter();
	}

	/**
	 * The footer is the adapter's last row; its text is load_more while more pages exist and
	 * load_full when none remain.
	 */
	private static String footer(Activity a) {
		ListAdapter ad = rows(a);
		return ((TextView) ad.getView(ad.getCount() - 1, null, null).findViewById(R.id.listview_foot_more)).getText().toString();
	}

	/**
	 * Builds a fresh row view for the position, so it shows the adapter's current data rather than
	 * what is laid out on screen.
	 */
	private static String rowText(Activity a, int pos, int id) {
		return ((TextView) rows(a).getView(pos, null, null).findViewById(id)).getText().toString();
	}

	private static String rowTitle(Activity a, int pos) {
		return rowText(a, pos, R.id.service_listitem_lost_title);
	}

	/**
	 * The test waits for the list's tag to become non-null, which marks the end of the first load.
	 */
	private OutLost openList() throws Exception {
		OutLost a = Robolectric.buildActivity(OutLost.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.out_lost_listview);
		waitUntil(() -> lv.getTag() != null);
		return a;
	}

	/**
	 * Row positions count the leading row, so pos 1 is the first post.
	 */
	private LostDetail openDetail(OutLost list, int pos) throws Exception {
		ListView lv = (ListView) list.findViewById(R.id.out_lost_listview);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals(LostDetail.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(LostDetail.class, i).setup().get();
	}

	/**
	 * A 64x48 JPEG in the app cache; it holds real image data, so decoding paths can run on it.
	 */
	private static File jpeg(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Picks a photo as the user does: add image, album or camera, the picker's reply. */
	private void pick(LostPub a, int item, File file) throws Exception {
		// Item 0 is the album, and its reply carries the file's URI. Any other item is the camera:
		// the file is copied to the EXTRA_OUTPUT path the screen asked for, and the reply carries
		// no data.
		a.findViewById(R.id.two_pup_addimg).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		Intent data = null;
		if (item == 0)
			data = new Intent().setData(Uri.fromFile(file));
		else
			java.nio.file.Files.copy(file.toPath(), new File(((Uri) req.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, data);
	}

	@Test
	public void browseFoundListWithPullToRefresh() throws Exception {
		// One found and one lost post: the default tab shows only the found one, as 3 rows, with
		// the found-on date label and the poster's registered name.
		post(owner, 2, "一把钥匙");
		post(owner, 1, "丢了雨伞");
		OutLost a = openList();
		assertEquals(3, rows(a).getCount());
		assertEquals("一把钥匙", rowTitle(a, 1));
		assertEquals("于2024-5-1拾到", rowText(a, 1, R.id.service_listitem_lost_losttime));
		assertEquals("张三", rowText(a, 1, R.id.service_listitem_lost_user_uname));
		// One post is below the page size, so the footer shows load_full straight away.
		assertEquals(a.getString(R.string.load_full), footer(a));

		post(other, 2, "一张饭卡");
		ListView lv = (ListView) a.findViewById(R.id.out_lost_listview);
		// A drag straight down by 1500 pixels through onTouchEvent is the pull that refreshes. The
		// other user's new post then tops the list, and a toast counts 1 new item.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1500, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1500, 0));
		waitUntil(() -> rows(a).getCount() == 4);
		assertEquals("一张饭卡", rowTitle(a, 1));
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals(a.getString(R.string.new_data_toast_message, 1),
				((TextView) toast.findViewById(R.id.new_data_toast_message)).getText().toString());
	}

	@Test
	public void tabSwitchShowsLostItems() throws Exception {
		post(owner, 2, "一把钥匙");
		post(owner, 1, "丢了雨伞");
		OutLost a = openList();
		// The lost tab loads flag-1 posts with the lost-on label; the chosen tab's button is
		// disabled and the other is enabled.
		a.findViewById(R.id.out_lost_b2).performClick();
		waitUntil(() -> rowTitle(a, 1).equals("丢了雨伞"));
		assertEquals(3, rows(a).getCount());
		assertEquals("于2024-5-1丢失", rowText(a, 1, R.id.service_listitem_lost_losttime));
		assertFalse(a.findViewById(R.id.out_lost_b2).isEnabled());
		assertTrue(a.findViewById(R.id.out_lost_b1).isEnabled());
	}

	@Test
	public void loadMoreStopsBelowTwenty() throws Exception {
		// 25 found posts: the first page shows 20 of them (22 rows) with load_more.
		for (int i = 0; i < 25; i++)
			post(owner, 2, "物品" + i);
		OutLost a = openList();
		ListView lv = (ListView) a.findViewById(R.id.out_lost_listview);
		assertEquals(22, rows(a).getCount());
		assertEquals(a.getString(R.string.load_more), footer(a));
		AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
		// Selecting the last row and laying the list out makes that row the last visible one, so
		// the idle change requests the next page. That page holds the oldest 5, so row 25 is the
		// first post made, and the footer turns to load_full.
		lv.setSelection(21);
		lv.layout(0, 0, 480, 800);
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> rows(a).getCount() == 27);
		assertEquals("物品0", rowTitle(a, 25));
		assertEquals(a.getString(R.string.load_full), footer(a));
		assertEquals(3, lv.getTag());
		// Scrolling to the end again once the list is full leaves the footer at load_full.
		lv.setSelection(26);
		lv.layout(0, 0, 480, 800);
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(a.getString(R.string.load_full), footer(a));
	}

	@Test
	public void detailShowsPostWithPhotosAndZoom() throws Exception {
		login(owner);
		// The post is made through LostPub with an album photo, and publish is clicked only after
		// the photo shows in slot 1, so the post carries an image.
		LostPub pub = Robolectric.buildActivity(LostPub.class).setup().get();
		pick(pub, 0, jpeg("key.jpg"));
		waitUntil(() -> pub.findViewById(R.id.two_pup_img1).getVisibility() == View.VISIBLE);
		type(pub, R.id.lost_pub_title, "一把钥匙");
		type(pub, R.id.lost_pub_linkman, "张三丰同学");
		type(pub, R.id.lost_pub_phone, "13800000000");
		type(pub, R.id.lost_pub_path, "图书馆");
		((android.widget.Spinner) pub.findViewById(R.id.lost_pub_type)).setSelection(8);
		pub.findViewById(R.id.two_pub_publish).performClick();
		waitUntil(pub::isFinishing);

		LostDetail d = openDetail(openList(), 1);
		assertEquals("一把钥匙", text(d, R.id.two_detail_title));
		// The detail shows the contact shortened from what was typed, and for a found post it
		// labels the place as where the item was found.
		assertEquals("张三丰", text(d, R.id.two_detail_linkman));
		assertEquals("拾获地点:", text(d, R.id.two_detail_newoldtext));
		assertEquals("图书馆", text(d, R.id.two_detail_newold));
		ImageView img = (ImageView) d.findViewById(R.id.two_detail_img1);
		// The image view fills in after a background load; the wait polls until its bitmap is
		// wider than 1 pixel.
		waitUntil(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() > 1);
		assertTrue(((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() > 1);
		img.performClick();
		Intent zoom = shadowOf(d).getNextStartedActivity();
		assertEquals(ImageDialog.class.getName(), zoom.getComponent().getClassName());
		// Clicking the image opens ImageDialog with the first image's big-size URL and zoom turned
		// on.
		assertEquals(held(2).get(0).getImgs().get(0).getBurl(), zoom.getStringExtra("img_url"));
		assertTrue(zoom.getBooleanExtra("zoom", false));
	}

	@Test
	public void callOrTextThePoster() throws Exception {
		post(owner, 2, "一把钥匙");
		LostDetail d = openDetail(openList(), 1);
		// Both the dial and the SMS intents use the short number rather than the mobile number,
		// and the SMS body quotes the title.
		d.findViewById(R.id.two_detail_lphone).performClick();
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:6123", call.getDataString());
		d.findViewById(R.id.two_detail_lmes).performClick();
		Intent sms = shadowOf(d).getNextStartedActivity();
		assertEquals("smsto:6123", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("一把钥匙"));

		// With no phone radio, calling is refused with a toast and nothing is launched.
		shadowOf((TelephonyManager) d.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		d.findViewById(R.id.two_detail_lphone).performClick();
		assertEquals("设备无此功能", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void addAndRemoveFavourite() throws Exception {
		post(owner, 2, "一把钥匙");
		LostDetail d = openDetail(openList(), 1);
		// Without a login, the favourite button opens the login screen. After a login it toggles,
		// switching the icon resource and the server's collection count between 1 and 0.
		d.findViewById(R.id.two_detail_fav).performClick();
		assertEquals(PageLogin.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		login(other);
		d.findViewById(R.id.two_detail_fav).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.head_favorite_y, shadowOf(((ImageView) d.findViewById(R.id.two_detail_fav)).getDrawable()).getCreatedFromResId());
		assertEquals(1, held(2).get(0).getColl());
		d.findViewById(R.id.two_detail_fav).performClick();
		waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.head_favorite_n, shadowOf(((ImageView) d.findViewById(R.id.two_detail_fav)).getDrawable()).getCreatedFromResId());
		assertEquals(0, held(2).get(0).getColl());
	}

	@Test
	public void shareThroughShareSdk() throws Exception {
		post(owner, 2, "一把钥匙");
		LostDetail d = openDetail(openList(), 1);
		// The share button lists targets; picking item 0 shares text containing the title through
		// the ShareSDK Weibo platform.
		d.findViewById(R.id.out_share).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享到", shadowOf(dlg).getTitle());
		assertEquals("新浪微博", shadowOf(dlg).getItems()[0]);
		shadowOf(dlg).clickOnItem(0);
		assertTrue(ShareSDK.getPlatform(d, SinaWeibo.NAME).getShared().contains("一把钥匙"));
	}

	@Test
	public void messageThePoster() throws Exception {
		post(owner, 2, "一把钥匙");
		LostDetail d = openDetail(openList(), 1);
		// The message button opens MessagePub addressed to the poster by uid and showing the
		// poster's name.
		d.findViewById(R.id.two_detail_lmesage).performClick();
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(owner, i.getIntExtra("friend_id", 0));
		MessagePub m = Robolectric.buildActivity(MessagePub.class, i).setup().get();
		assertEquals("张三", text(m, R.id.message_pub_receiver));
		// Empty content is refused first, then a missing login. Once logged in, sending finishes
		// the screen, and the server records sender, receiver and content in that order.
		m.findViewById(R.id.message_pub_publish).performClick();
		assertEquals("请输入私信内容", ShadowToast.getTextOfLatestToast());
		type(m, R.id.message_pub_content, "钥匙是我的");
		m.findViewById(R.id.message_pub_publish).performClick();
		assertEquals(PageLogin.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		login(other);
		m.findViewById(R.id.message_pub_publish).performClick();
		waitUntil(m::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		List<String[]> sent = server.messages.messages;
		assertEquals(other + "," + owner + ",钥匙是我的", String.join(",", sent.get(0)));
	}

	@Test
	public void publishWithAlbumAndCameraPhotosKeepingDrafts() throws Exception {
		login(owner);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LostPub a = Robolectric.buildActivity(LostPub.class).setup().get();
		pick(a, 0, jpeg("card.jpg"));
		waitUntil(() -> a.findViewById(R.id.two_pup_img1).getVisibility() == View.VISIBLE);
		((android.widget.RadioButton) a.findViewById(R.id.two_pup_qg)).performClick();
		// The qg radio switches the form to a lost post and relabels the place field.
		assertEquals("丢失地点：", text(a, R.id.lost_pub_path_txt));
		type(a, R.id.lost_pub_title, "2012001");
		type(a, R.id.lost_pub_linkman, "李四");
		type(a, R.id.lost_pub_sphone, "6123");
		// Fields are saved as draft properties while they are typed, before the screen closes.
		assertEquals("2012001", app().getProperty("lost_pup_temp_title"));
		a.finish();

		// the draft comes back, and the next photo goes to the second slot
		LostPub b = Robolectric.buildActivity(LostPub.class).setup().get();
		assertEquals("2012001", text(b, R.id.lost_pub_title));
		assertEquals(View.VISIBLE, b.findViewById(R.id.two_pup_img1).getVisibility());
		pick(b, 1, jpeg("photo.jpg"));
		waitUntil(() -> b.findViewById(R.id.two_pup_img2).getVisibility() == View.VISIBLE);
		((android.widget.RadioButton) b.findViewById(R.id.two_pup_qg)).performClick();
		b.findViewById(R.id.two_pub_publish).performClick();
		waitUntil(b::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Publishing with only the short number passes the phone check. It clears the draft and
		// stores both photos, and the second photo's small URL answers HTTP 200.
		assertNull(app().getProperty("lost_pup_temp_title"));
		Lost l = held(1).get(0);
		assertEquals("2012001", l.getTitle());
		assertEquals("6123", l.getSphone());
		assertEquals(owner, l.getUser().getUid());
		assertEquals(2, l.getImgs().size());
		assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(l.getImgs().get(1).getSurl()).openConnection()).getResponseCode());
	}

	@Test
	public void publishRefusedForEachCheck() throws Exception {
		LostPub a = Robolectric.buildActivity(LostPub.class).setup().get();
		// Each row holds title, contact, phone, short number and the expected toast. Each step
		// fills one more field, so the next check in order is reached; 12345 is refused as a phone
		// and 12 as a short number.
		String[][] steps = { { "", "", "", "", "请输入标题" }, { "饭卡", "", "", "", "请输入联系人" },
				{ "饭卡", "李四", "", "", "手机号和短号必须输入一个" }, { "饭卡", "李四", "12345", "", "手机号错误" },
				{ "饭卡", "李四", "13800000000", "12", "短号错误" } };
		for (String[] s : steps) {
			type(a, R.id.lost_pub_title, s[0]);
			type(a, R.id.lost_pub_linkman, s[1]);
			type(a, R.id.lost_pub_phone, s[2]);
			type(a, R.id.lost_pub_sphone, s[3]);
			a.findViewById(R.id.two_pub_publish).performClick();
			assertEquals(s[4], ShadowToast.getTextOfLatestToast());
		}
		// With a valid phone and no short number, every field check passes, and with no login the
		// login screen is requested.
		type(a, R.id.lost_pub_sphone, "");
		a.findViewById(R.id.two_pub_publish).performClick();
		assertEquals(PageLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// a date after today and a file that is no image are refused too
		a.findViewById(R.id.lost_pub_losttime).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// A far-future date is refused on confirm, and the date field stays empty.
		date.updateDate(2999, 0, 1);
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		assertEquals("时间不能大于今天", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.lost_pub_losttime));
		File txt = new File(a.getCacheDir(), "note.txt");
		txt.createNewFile();
		// A non-image file picked from the album is refused with the choose_image toast, and
		// nothing is posted.
		pick(a, 0, txt);
		waitUntil(() -> a.getString(R.string.choose_image).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(a.getString(R.string.choose_image), ShadowToast.getTextOfLatestToast());
		assertTrue(held(2).isEmpty());
	}

	@Test
	public void deleteMyOwnPost() throws Exception {
		post(owner, 2, "一把钥匙");
		login(owner);
		OutLost a = openList();
		ListView lv = (ListView) a.findViewById(R.id.out_lost_listview);
		// The long-click listener is called directly on row 1, the first post. For its owner it
		// offers a delete item, and deleting leaves only the two extra rows.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(1, null, lv), 1, 0);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", shadowOf(dlg).getItems()[0]);
		shadowOf(dlg).clickOnItem(0);
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(a).getCount());
		assertTrue(held(2).isEmpty());
	}

	@Test
	public void deleteRefusedForAnotherUsersPost() throws Exception {
		post(owner, 2, "一把钥匙");
		login(other);
		OutLost a = openList();
		ListView lv = (ListView) a.findViewById(R.id.out_lost_listview);
		// For another user's post, the long press shows only a refusal toast and no dialog, and
		// the server also refuses the delete for that uid.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(1, null, lv), 1, 0);
		assertEquals("只能删除自己发布的信息", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(app().delLost(other, held(2).get(0).getId()).OK());
		assertEquals(1, held(2).size());
	}
}
