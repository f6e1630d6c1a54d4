/*
 * Exercises the second-hand trade screens under Robolectric. Helpers post items straight through
 * the app context, optionally with small PNG photos written to the cache directory, and read lists
 * back by flag: 1 holds items offered for sale and 2 wanted items. Screens are driven by clicks,
 * touch gestures and simulated activity results, and each started intent is popped and fed into
 * the next activity. List adapters hold one header and one footer, so n items give n + 2 entries
 * and data row i sits at position i + 1. Refreshing, favouring, deleting and publishing are
 * checked only after waiting for their effect.
 */
package com.work.app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppTest;
import com.work.app.R;
import com.work.app.bean.Two;
import com.work.app.bean.User;
import com.work.stub.MessageApi;

/** Second-hand trade: the two lists, an item's detail, publishing with photos, deleting one's own post. */
public class TwoTest extends AppTest {

	/**
	 * Application under test, fetched before each test; all helpers post and read through it.
	 */
	private AppContext app;

	@Before
	public void setUp() {
		app = (AppContext) RuntimeEnvironment.getApplication();
	}

	/**
	 * Registers, verifies and stores the session. The returned uid is what posts and messages are
	 * checked against, and a later call switches the logged-in user.
	 */
	private User login(String name, String xh) throws Exception {
		app.register(name, xh, "pw123");
		User u = app.loginVerify(xh, "pw123");
		app.saveLoginInfo(u);
		return u;
	}

	/**
	 * Writes a blank 4x3 PNG into the app cache directory, so a photo slot has a real file to
	 * upload or pick.
	 */
	private File photo(String name) throws Exception {
		File f = new File(app.getCacheDir(), name);
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/**
	 * Posts an item for any uid, logged in or not, with fixed contact, price, type and condition
	 * values. The photos count fills that many image file slots from the first.
	 */
	private void post(int uid, int flag, String title, int photos) throws Exception {
		Two t = new Two();
		t.getUser().setUid(uid);
		t.setFlag(flag);
		t.setTitle(title);
		t.setLinkman("李四同学");
		t.setPhone("13800000000");
		t.setSphone("6601");
		t.setPrice("30元");
		t.setType("书籍");
		t.setNewold("九成新");
		t.setDeclare("考研资料");
		for (int i = 0; i < photos; i++)
			t.getImageFiles()[i] = photo("p" + i + ".png");
		assertTrue(app.pubTwo(t).OK());
	}

	/**
	 * First page of one flag's list, read with refresh so it reflects the latest posts.
	 */
	private List<Two> list(int flag) throws Exception {
		return app.getTwoList(flag, 0, true).getTwolist();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fresh view for data row i; adapter position i + 1 skips the header.
	 */
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	/**
	 * Joins one row's title, price, condition and type with spaces, the shape every list assertion
	 * compares against.
	 */
	private static String title(ListView lv, int i) {
		View v = row(lv, i);
		return ((TextView) v.findViewById(R.id.two_listitem_title)).getText() + " "
				+ ((TextView) v.findViewById(R.id.two_listitem_price)).getText() + " "
				+ ((TextView) v.findViewById(R.id.two_listitem_new)).getText() + " "
				+ ((TextView) v.findViewById(R.id.two_listitem_type)).getText();
	}

	/**
	 * Waits for the items plus header and footer, then asserts the count so that a list that never
	 * fills fails with the actual number.
	 */
	private static ListView open(OutTwo a, int rows) throws Exception {
		ListView lv = a.findViewById(R.id.out_two_listview);
		waitUntil(() -> lv.getAdapter().getCount() == rows + 2);
		assertEquals(rows + 2, lv.getAdapter().getCount());
		return lv;
	}

	/**
	 * Pops the next started intent; each call consumes one.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void browseSellAndWantToBuyPagesRefreshAndPicture() throws Exception {
		// Twenty-five sale posts where only the newest has a photo, plus one wanted post that must
		// stay out of this list. The first page shows twenty, newest first.
		for (int i = 1; i <= 25; i++)
			post(7, 1, "教材" + i, i == 25 ? 1 : 0);
		post(7, 2, "求购自行车", 0);
		OutTwo a = Robolectric.buildActivity(OutTwo.class).setup().get();
		ListView lv = open(a, 20);
		assertEquals("教材25 30元 九成新 书籍", title(lv, 0));
		assertEquals(a.getString(R.string.load_more), text(a, R.id.listview_foot_more));
		// The row picture opens ImageDialog with the big URL of that item's first image.
		row(lv, 0).findViewById(R.id.two_listitem_img).performClick();
		Intent img = next(a);
		assertEquals(ImageDialog.class.getName(), img.getComponent().getClassName());
		assertEquals(list(1).get(0).getImgs().get(0).getBurl(), img.getStringExtra("img_url"));

		// Dragging down from the top refreshes: the new lamp leads, and the list holds a single
		// page of twenty again.
		post(7, 1, "台灯", 0);
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 400, 0));
		waitUntil(() -> title(lv, 0).startsWith("台灯"));
		assertEquals("台灯 30元 九成新 书籍", title(lv, 0));
		// Reaching the footer with an idle scroll loads the rest. Twenty-six sale posts give 28
		// entries, the oldest (教材1) lands at data row 25, and the footer turns to load_full.
		lv.setSelection(lv.getCount() - 1);
		waitUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(lv, "mOnScrollListener")).onScrollStateChanged(lv,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> lv.getAdapter().getCount() == 28);
		assertEquals("教材1 30元 九成新 书籍", title(lv, 25));
		assertEquals(a.getString(R.string.load_full), text(a, R.id.listview_foot_more));
	}

	@Test
	public void theSellAndWantToBuyTabsSwitchTheList() throws Exception {
		post(7, 1, "教材", 0);
		post(7, 2, "求购自行车", 0);
		OutTwo a = Robolectric.buildActivity(OutTwo.class).setup().get();
		ListView lv = open(a, 1);
		// Tab b2 switches to wanted items, whose rows hide the picture; the active tab is
		// disabled. Tab b1 brings sale rows back with their picture.
		a.findViewById(R.id.out_two_b2).performClick();
		waitUntil(() -> title(lv, 0).startsWith("求购自行车"));
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.two_listitem_img).getVisibility());
		assertFalse(a.findViewById(R.id.out_two_b2).isEnabled());
		assertTrue(a.findViewById(R.id.out_two_b1).isEnabled());
		a.findViewById(R.id.out_two_b1).performClick();
		waitUntil(() -> title(lv, 0).startsWith("教材"));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.two_listitem_img).getVisibility());
		assertFalse(a.findViewById(R.id.out_two_b1).isEnabled());
	}

	@Test
	public void openAnItemContactFavouriteShareAndMessage() throws Exception {
		// The seller posts two photos while logged in, then the buyer logs in, so the detail is
		// viewed by someone other than the poster.
		int seller = login("李四", "2011002").getUid();
		post(seller, 1, "高数教材", 2);
		int buyer = login("张三", "2011001").getUid();
		OutTwo list = Robolectric.buildActivity(OutTwo.class).setup().get();
		ListView lv = open(list, 1);
		lv.performItemClick(row(lv, 0), 1, 0);
		// Sale items get a (转让) title prefix and a matching price label. The contact shows only
		// its first three characters, so 李四同学 reads 李四同.
		TwoDetail d = Robolectric.buildActivity(TwoDetail.class, next(list)).setup().get();
		assertEquals("(转让)高数教材 转让价格: 30元 九成新 书籍 考研资料", text(d, R.id.two_detail_title) + " "
				+ text(d, R.id.two_detail_pricetext) + " " + text(d, R.id.two_detail_price) + " "
				+ text(d, R.id.two_detail_newold) + " " + text(d, R.id.two_detail_type) + " "
				+ text(d, R.id.two_detail_declare));
		assertEquals("李四同 13800000000 (6601)", text(d, R.id.two_detail_linkman) + " "
				+ text(d, R.id.two_detail_phone) + " " + text(d, R.id.two_detail_sphone));
		// Two photos show the second slot and hide the third. Tapping the second opens the viewer
		// on the second image with zoom enabled.
		assertEquals(View.VISIBLE, d.findViewById(R.id.two_detail_img2).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.two_detail_img3).getVisibility());
		d.findViewById(R.id.two_detail_img2).performClick();
		Intent zoom = next(d);
		assertEquals(list(1).get(0).getImgs().get(1).getBurl(), zoom.getStringExtra("img_url"));
		assertTrue(zoom.getBooleanExtra("zoom", false));

		// With a short number present, both call and SMS go to it, and the SMS body quotes the
		// prefixed title. Once the phone type is none, calling only toasts that the device lacks
		// the feature.
		d.findViewById(R.id.two_detail_lphone).performClick();
		Intent dial = next(d);
		assertEquals(Intent.ACTION_DIAL + " tel:6601", dial.getAction() + " " + dial.getDataString());
		d.findViewById(R.id.two_detail_lmes).performClick();
		Intent sms = next(d);
		assertEquals("smsto:6601", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("(转让)高数教材"));
		shadowOf((TelephonyManager) d.getSystemService(Context.TELEPHONY_SERVICE))
				.setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		d.findViewById(R.id.two_detail_lphone).performClick();
		assertEquals("设备无此功能", ShadowToast.getTextOfLatestToast());

		// The favourite button toggles. The first tap records the buyer's collection on the server
		// and makes the item's coll read 1; the second tap removes it.
		int id = list(1).get(0).getId();
		d.findViewById(R.id.two_detail_fav).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.colls.has(buyer, "two", id));
		assertEquals(1, list(1).get(0).getColl());
		d.findViewById(R.id.two_detail_fav).performClick();
		waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(server.colls.has(buyer, "two", id));

		// Share offers three choices in a dialog.
		d.findViewById(R.id.out_share).performClick();
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());

		// The in-app message goes to the seller's uid and registered name, not the item's contact
		// name. The sent message is stored as sender, recipient and text.
		d.findViewById(R.id.two_detail_lmesage).performClick();
		Intent m = next(d);
		assertEquals(seller + " 李四", m.getIntExtra("friend_id", 0) + " " + m.getStringExtra("friend_name"));
		MessagePub pub = Robolectric.buildActivity(MessagePub.class, m).setup().get();
		((EditText) pub.findViewById(R.id.message_pub_content)).setText("还在吗");
		pub.findViewById(R.id.message_pub_publish).performClick();
		waitUntil(() -> pub.isFinishing());
		MessageApi msgs = server.messages;
		assertArrayEquals(new String[] { "" + buyer, "" + seller, "还在吗" }, msgs.messages.get(0));
	}

	/**
	 * Builds the publish form from an intent; the draft test reopens with the same intent to check
	 * what was saved.
	 */
	private static QuestionPub openPub(Intent i) {
		return Robolectric.buildActivity(QuestionPub.class, i).setup().get();
	}

	/**
	 * Fills the next photo slot. The add button's dialog, first item, starts a picker for a
	 * result, which is answered with the file's URI; the slot turns visible once the picture is
	 * loaded.
	 */
	private void addPhoto(QuestionPub p, File pic, int slot) throws Exception {
		p.findViewById(R.id.two_pup_addimg).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		waitUntil(() -> p.findViewById(slot).getVisibility() == View.VISIBLE);
	}

	@Test
	public void publishWithThreePhotosAndADraft() throws Exception {
		User u = login("张三", "2011001");
		OutTwo list = Robolectric.buildActivity(OutTwo.class).setup().get();
		list.findViewById(R.id.out_two_head_pub).performClick();
		Intent open = next(list);
		QuestionPub draft = openPub(open);
		((EditText) draft.findViewById(R.id.two_pub_title)).setText("九成新台灯");
		((EditText) draft.findViewById(R.id.two_pub_price)).setText("25");
		((EditText) draft.findViewById(R.id.two_pub_linkman)).setText("张三");
		((EditText) draft.findViewById(R.id.two_pub_sphone)).setText("6602");
		((Spinner) draft.findViewById(R.id.two_pub_catalog)).setSelection(2);
		((Spinner) draft.findViewById(R.id.two_pub_new)).setSelection(1);
		// Idles the main looper so the spinner selections are delivered before photos are added
		// and the form is closed.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		addPhoto(draft, photo("a.png"), R.id.two_pup_img1);
		addPhoto(draft, photo("b.png"), R.id.two_pup_img2);
		// Finishing the filled form keeps it as a draft: reopening restores the title, price,
		// short number and both photos.
		draft.finish();

		QuestionPub p = openPub(open);
		assertEquals("九成新台灯 25 6602", text(p, R.id.two_pub_title) + " " + text(p, R.id.two_pub_price) + " "
				+ text(p, R.id.two_pub_sphone));
		assertEquals(View.VISIBLE, p.findViewById(R.id.two_pup_img2).getVisibility());
		// A third photo fills the last slot and disables the add button. Switching to wanted and
		// back to sale still publishes all three photos.
		addPhoto(p, photo("c.png"), R.id.two_pup_img3);
		((RadioButton) p.findViewById(R.id.two_pup_qg)).setChecked(true);
		((RadioButton) p.findViewById(R.id.two_pup_zr)).setChecked(true);
		assertFalse(p.findViewById(R.id.two_pup_addimg).isEnabled());
		p.findViewById(R.id.two_pub_publish).performClick();
		waitUntil(() -> p.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// The stored price gains the 元 suffix, spinner positions 2 and 1 give the type and
		// condition shown, and each uploaded image can be fetched and decoded from its URL.
		Two t = list(1).get(0);
		assertEquals("九成新台灯 25元 张三 6602 生活用品 九成新 " + u.getUid(), t.getTitle() + " " + t.getPrice() + " "
				+ t.getLinkman() + " " + t.getSphone() + " " + t.getType() + " " + t.getNewold() + " "
				+ t.getUser().getUid());
		assertEquals(3, t.getImgs().size());
		try (InputStream in = new URL(t.getImgs().get(2).getBurl()).openStream()) {
			assertTrue(ImageIO.read(in).getWidth() > 0);
		}
		// A successful publish clears the draft properties, so the form opens empty again.
		assertNull(app.getProperty("two_pup_temp_title"));
		assertNull(app.getProperty("two_pup_temp_img1"));
		assertEquals("", text(openPub(open), R.id.two_pub_title));
	}

	@Test
	public void wantToBuyDropsThePhotosAndShowsItsPrice() throws Exception {
		login("张三", "2011001");
		QuestionPub p = openPub(new Intent());
		addPhoto(p, photo("a.png"), R.id.two_pup_img1);
		((RadioButton) p.findViewById(R.id.two_pup_qg)).setChecked(true);
		assertFalse(p.findViewById(R.id.two_pup_addimg).isEnabled());
		((EditText) p.findViewById(R.id.two_pub_title)).setText("收自行车");
		((EditText) p.findViewById(R.id.two_pub_price)).setText("面议");
		((EditText) p.findViewById(R.id.two_pub_linkman)).setText("张三");
		((EditText) p.findViewById(R.id.two_pub_phone)).setText("13900000000");
		p.findViewById(R.id.two_pub_publish).performClick();
		waitUntil(() -> p.isFinishing());
		assertTrue(list(1).isEmpty());
		Two t = list(2).get(0);
		assertEquals("面议 0", t.getPrice() + " " + t.getImgs().size());

		// The detail of a wanted item uses the (求购) prefix and its own price label, and hides the
		// whole image area.
		TwoDetail d = Robolectric.buildActivity(TwoDetail.class, new Intent().putExtra("two", t)).setup().get();
		assertEquals("(求购)收自行车 求购价格:", text(d, R.id.two_detail_title) + " " + text(d, R.id.two_detail_pricetext));
		assertEquals(View.GONE, d.findViewById(R.id.two_detail_imgs).getVisibility());
	}

	@Test
	public void refusedPublishForEachCheck() throws Exception {
		QuestionPub p = openPub(new Intent());
		View send = p.findViewById(R.id.two_pub_publish);
		// Each step sets one field by resource name, then publishes and expects that toast. A step
		// with a null toast only sets the field, here a valid phone before the short number check.
		String[][] steps = { { null, null, "请输入标题" }, { "two_pub_title", "台灯", "请输入价格" },
				{ "two_pub_price", "20", "请输入联系人" }, { "two_pub_linkman", "张三", "手机号和短号必须输入一个" },
				{ "two_pub_phone", "1380000", "手机号错误" }, { "two_pub_phone", "13800000000", null },
				{ "two_pub_sphone", "12", "短号错误" } };
		for (String[] s : steps) {
			if (s[0] != null)
				((EditText) p.findViewById(p.getResources().getIdentifier(s[0], "id", p.getPackageName()))).setText(s[1]);
			if (s[2] == null)
				continue;
			send.performClick();
			assertEquals(s[2], ShadowToast.getTextOfLatestToast());
		}
		((EditText) p.findViewById(R.id.two_pub_sphone)).setText("");
		send.performClick();
		assertEquals(PageLogin.class.getName(), next(p).getComponent().getClassName());
		assertFalse(p.isFinishing());
		assertTrue(list(1).isEmpty());
	}

	@Test
	public void deleteOnlyMyOwnPost() throws Exception {
		// The other user's post is older, so it sits at data row 1 and mine at row 0.
		int other = login("李四", "2011002").getUid();
		post(other, 1, "别人的台灯", 0);
		int me = login("张三", "2011001").getUid();
		post(me, 1, "我的教材", 0);
		OutTwo a = Robolectric.buildActivity(OutTwo.class).setup().get();
		ListView lv = open(a, 2);
		// A foreign post only toasts the refusal and shows no dialog at all.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 2, 0);
		assertEquals("只能删除自己发布的信息", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The first dialog item deletes my post. One row remains with header and footer, and the
		// server keeps only the other user's item.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("别人的台灯", title(lv, 0).split(" ")[0]);
		assertEquals(1, list(1).size());
		assertEquals(other, list(1).get(0).getUser().getUid());
	}
}
