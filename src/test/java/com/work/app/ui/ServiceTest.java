/*
 * Drives the service screens under Robolectric against the live application context. Helpers
 * register and log in users, publish jobs through the app context, and read lists back either from
 * the data layer (held) or from an activity's ListView. Each list view carries one header and one
 * footer row, so the view helpers wait for rows + 2 adapter entries and shift data indexes by one.
 * Tests publish first, then open an activity and wait for its list to fill. Login order decides
 * whose uid a job carries and which rows the current user may delete.
 */
package com.work.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppTest;
import com.work.app.R;
import com.work.app.bean.Service;
import com.work.app.bean.User;

/** Part-time jobs, rentals and the zktd list: browse, rows by flag, detail, publish, delete. */
public class ServiceTest extends AppTest {

	/**
	 * Application under test, taken afresh before each test; every helper that reads or writes
	 * data goes through it.
	 */
	private AppContext app;

	@Before
	public void setUp() {
		app = (AppContext) RuntimeEnvironment.getApplication();
	}

	/**
	 * Registers, verifies the credentials and saves the result as the logged-in user, so later
	 * jobs take its uid. Calling it again for another user switches the session, as the delete
	 * test does.
	 */
	private User login(String name, String xh) throws Exception {
		app.register(name, xh, "pw123");
		User u = app.loginVerify(xh, "pw123");
		app.saveLoginInfo(u);
		return u;
	}

	/**
	 * Publishes one job owned by whoever is logged in. All jobs share the same place, so list
	 * titles read "(图书馆)" plus the title. The test fails at once if the app reports no success.
	 */
	private void job(String title) throws Exception {
		Service s = new Service();
		s.setTitle(title);
		s.setWorkspath("图书馆");
		s.setWorknum("3");
		s.setWorkgender("性别不限");
		s.setWorkmoney("80元/天");
		s.setWorkcompany("校园书店");
		s.setLinkman("李四");
		s.setPhone("13800000001");
		s.getUser().setUid(app.getLoginUid());
		assertTrue(app.pubWork(s).OK());
	}

	/**
	 * First page of one flag's list, fetched straight from the data layer with no screen involved;
	 * the tests below show flag 2 holding jobs, 5 rentals and 3 the zktd entries.
	 */
	private List<Service> held(int catalog) throws Exception {
		return app.getServiceList(catalog, 0, true).getServicelist();
	}

	/**
	 * Runs the activity through its full setup with the given intent, so its views are inflated
	 * when it returns.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Waits until the adapter reports the data rows plus header and footer, e.g. 20 jobs give 22
	 * entries. It is also called again on the same activity just to wait for a longer list.
	 */
	private static ListView list(Activity a, int id, int rows) throws Exception {
		ListView lv = a.findViewById(id);
		waitUntil(() -> lv.getAdapter().getCount() == rows + 2);
		return lv;
	}

	/**
	 * Inflates a fresh view for data row i at adapter position i + 1, past the header, with no
	 * recycled view, so nothing from other rows can leak into it.
	 */
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	/**
	 * Joins the texts of the given TextViews with "|". The separator is only added once the
	 * builder holds text, so leading empty fields vanish entirely while later empty ones show as
	 * "||".
	 */
	private static String text(View v, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids)
			sb.append(sb.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
		return sb.toString();
	}

	/**
	 * Calls the long-click listener directly, with the same header offset as row; the boolean
	 * tells whether the list consumed the press.
	 */
	private static boolean longPress(ListView lv, int i) {
		return lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, i), i + 1, 0);
	}

	/**
	 * Text of the latest toast in the whole test, so a check can still match an older toast if no
	 * new one was shown.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Pops the next intent the activity started; each call consumes one intent in launch order.
	 */
	private static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void browseJobsTwentyAtATimeRefreshAndOpenThePoster() throws Exception {
		// Twenty-one jobs exceed one page, so the first load shows twenty, newest (兼职21) on top,
		// with the footer offering more.
		int uid = login("张三", "2011001").getUid();
		for (int i = 1; i <= 21; i++)
			job("兼职" + i);
		OutWork a = open(OutWork.class, new Intent());
		ListView lv = list(a, R.id.out_work_listview, 20);
		View r = row(lv, 0);
		assertEquals("(图书馆)兼职21|3|性别不限|80元/天|校园书店|张三", text(r, R.id.service_listitem_work_title,
				R.id.service_listitem_work_num, R.id.service_listitem_work_gender, R.id.service_listitem_work_money,
				R.id.service_listitem_work_company, R.id.service_listitem_work_user_uname));
		assertEquals(View.VISIBLE, r.findViewById(R.id.service_listitem_work_numI).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.service_listitem_takeout).getVisibility());
		assertEquals(a.getString(R.string.load_more), text(lv.getAdapter().getView(lv.getCount() - 1, null, lv), R.id.listview_foot_more));

		// Scrolling to the footer and then reporting an idle scroll state through the listener
		// field is what loads the next page. Afterwards all 21 rows fit, the oldest sits at data
		// row 20, and the footer reports the list full.
		lv.setSelection(lv.getCount() - 1);
		waitUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(lv, "mOnScrollListener")).onScrollStateChanged(lv,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list(a, R.id.out_work_listview, 21);
		assertEquals("(图书馆)兼职1", text(row(lv, 20), R.id.service_listitem_work_title));
		assertEquals(a.getString(R.string.load_full), text(lv.getAdapter().getView(lv.getCount() - 1, null, lv), R.id.listview_foot_more));

		// A drag from y 10 to y 400 while at the top pulls to refresh. The new job then leads, and
		// the list drops back to a single page of twenty.
		job("兼职22");
		lv.setSelection(0);
		waitUntil(() -> lv.getFirstVisiblePosition() == 0);
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 400, 0));
		waitUntil(() -> text(row(lv, 0), R.id.service_listitem_work_title).endsWith("兼职22"));
		assertEquals(20 + 2, lv.getAdapter().getCount());

		// Tapping the poster's avatar opens FriendInfo, carrying the poster as a serialized user.
		row(lv, 0).findViewById(R.id.service_listitem_work_user_face).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent profile = started(a);
		assertEquals(FriendInfo.class.getName(), profile.getComponent().getClassName());
		assertEquals(uid, ((User) profile.getSerializableExtra("user")).getUid());
	}

	@Test
	public void eachFlagHasItsRowAndThePhoneIconDials() throws Exception {
		login("张三", "2011001");
		Service h = new Service();
		h.setTitle("两室一厅");
		h.setOtherscontent("1200元/月");
		h.setOtherfoot("短租长租");
		h.setLinkman("王五");
		h.setSphone("612345");
		h.getUser().setUid(app.getLoginUid());
		// A rental reuses the job row layout without the place prefix. Its content lands in the
		// count field and its foot in the company field, the money field stays empty, and the
		// count icon is hidden.
		assertTrue(app.pubHouse(h).OK());
		OutHouse house = open(OutHouse.class, new Intent());
		assertEquals("租房", text(house.getWindow().getDecorView(), R.id.out_two_head_idtitle));
		View r = row(list(house, R.id.out_work_listview, 1), 0);
		assertEquals("两室一厅|1200元/月||短租长租|张三", text(r, R.id.service_listitem_work_title,
				R.id.service_listitem_work_num, R.id.service_listitem_work_money, R.id.service_listitem_work_company,
				R.id.service_listitem_work_user_uname));
		assertEquals(View.GONE, r.findViewById(R.id.service_listitem_work_numI).getVisibility());

		// The zktd list holds four entries without this test publishing any, and its rows use the
		// takeout part of the layout.
		Outzktd z = open(Outzktd.class, new Intent());
		ListView lv = list(z, R.id.out_zktd_listview, 4);
		int[] takeout = { R.id.service_listitem_takeout_title, R.id.service_listitem_takeout_sp,
				R.id.service_listitem_takeout_cantime, R.id.service_listitem_takeout_outcanmoney,
				R.id.service_listitem_takeout_outcanpath, R.id.service_listitem_takeout_outpretime,
				R.id.service_listitem_takeout_phonetitle, R.id.service_listitem_takeout_phonenumber };
		// Data row 2 has no delivery details or number, so those fields stay empty and the phone
		// icon is hidden.
		View shop = row(lv, 2);
		assertEquals("东门水果店|水果|9:00-23:00||||东门外50米|", text(shop, takeout));
		assertEquals(View.GONE, shop.findViewById(R.id.service_listitem_takeout_phoneico).getVisibility());
		// Data row 1 shows the long number followed by its short number in parentheses, hides the
		// job part of the row, and its dial icon uses the short number.
		View food = row(lv, 1);
		assertEquals("嘉味快餐|快餐|10:30-13:00 16:30-19:00|15元起送|全校区|30分钟送达|电话: |13857300002  (600002)",
				text(food, takeout));
		assertEquals(View.GONE, food.findViewById(R.id.service_listitem_work).getVisibility());
		food.findViewById(R.id.service_listitem_takeout_phoneico).performClick();
		Intent dial = started(z);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:600002", dial.getDataString());
		// a recycled row keeps none of the previous row's values: no number, no phone icon
		View reused = lv.getAdapter().getView(1, food, lv);
		assertEquals("夜宵铺|夜宵|21:00-24:00|20元起送|北区宿舍||电话: |", text(reused, takeout));
		assertEquals(View.GONE, reused.findViewById(R.id.service_listitem_takeout_phoneico).getVisibility());
	}

	@Test
	public void openATakeoutWithItsMenuAndAJobToContactThePoster() throws Exception {
		Outzktd z = open(Outzktd.class, new Intent());
		ListView lv = list(z, R.id.out_zktd_listview, 4);
		// Position 2 is data row 1 after the header. The click starts ServiceDetail, which is then
		// built from that very intent.
		lv.performItemClick(row(lv, 1), 2, 0);
		ServiceDetail d = open(ServiceDetail.class, started(z));
		View v = d.getWindow().getDecorView();
		// A takeout fills the shared detail views with labelled shop, delivery time, minimum
		// order, range and arrival time, then contact, long number and short number.
		assertEquals("嘉味快餐|店铺: 快餐|送餐时间: 10:30-13:00 16:30-19:00|起送金额: 15元起送|配送范围: 全校区|送达时间: 30分钟送达"
				+ "|王老板|13857300002|(600002)", text(v, R.id.service_detail_title, R.id.service_detail_work_money,
				R.id.service_detail_work_timeout, R.id.service_detail_work_num, R.id.service_detail_work_gender,
				R.id.service_detail_work_time, R.id.service_detail_linkman, R.id.service_detail_phone,
				R.id.service_detail_sphone));
		// The menu packs two dishes per adapter row, so three dishes take two rows and the second
		// row's right half is empty.
		ListView menu = d.findViewById(R.id.service_detail_takeouts);
		int[] dish = { R.id.takeout_listitem_title1, R.id.takeout_listitem_money1, R.id.takeout_listitem_title2,
				R.id.takeout_listitem_money2 };
		assertEquals(2, menu.getAdapter().getCount());
		assertEquals("鱼香肉丝饭|12元|宫保鸡丁饭|13元", text(menu.getAdapter().getView(0, null, menu), dish));
		assertEquals("番茄炒蛋饭|10元||", text(menu.getAdapter().getView(1, null, menu), dish));
		// Takeouts hide the in-app message button. Both call and SMS go to the short number, and
		// the SMS body names the shop.
		assertEquals(View.GONE, d.findViewById(R.id.service_detail_lmes).getVisibility());
		d.findViewById(R.id.service_detail_lphone).performClick();
		assertEquals("tel:600002", started(d).getDataString());
		d.findViewById(R.id.service_detail_lsphone).performClick();
		Intent sms = started(d);
		assertEquals("smsto:600002", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("嘉味快餐"));

		// A job opened the same way puts place, count, gender, pay and company labels into those
		// same views and hides the menu list. With no short number given, the call uses the long
		// phone.
		int uid = login("张三", "2011001").getUid();
		job("家教");
		OutWork w = open(OutWork.class, new Intent());
		ListView wl = list(w, R.id.out_work_listview, 1);
		wl.performItemClick(row(wl, 0), 1, 0);
		ServiceDetail jd = open(ServiceDetail.class, started(w));
		assertEquals("家教|地点: 图书馆|人数: 3|性别: 性别不限|薪资: 80元/天|公司: 校园书店|" + View.GONE,
				text(jd.getWindow().getDecorView(), R.id.service_detail_title, R.id.service_detail_work_money,
						R.id.service_detail_work_timeout, R.id.service_detail_work_num, R.id.service_detail_work_gender,
						R.id.service_detail_work_time) + "|" + jd.findViewById(R.id.service_detail_takeouts).getVisibility());
		assertTrue(text(jd.getWindow().getDecorView(), R.id.service_detail_pubtime).startsWith("张三"));
		jd.findViewById(R.id.service_detail_lphone).performClick();
		assertEquals("tel:13800000001", started(jd).getDataString());
		// For a job, the message button opens MessagePub addressed to the poster's uid.
		jd.findViewById(R.id.service_detail_lmes).performClick();
		Intent mes = started(jd);
		assertEquals(MessagePub.class.getName(), mes.getComponent().getClassName());
		assertEquals(uid, mes.getIntExtra("friend_id", 0));
	}

	/**
	 * Replaces an EditText's content as if it were typed.
	 */
	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void publishAJob() throws Exception {
		login("张三", "2011001");
		OutWork w = open(OutWork.class, new Intent());
		// The publish button in the list header opens WorkPub through the started intent.
		w.findViewById(R.id.out_work_head_pub).performClick();
		WorkPub p = open(WorkPub.class, started(w));
		type(p, R.id.work_pub_title, "周末家教");
		type(p, R.id.work_pub_money, "100元/次");
		type(p, R.id.work_pub_num, "2");
		// This gender button makes the job store 女 as its gender.
		p.findViewById(R.id.work_pub_genderniv).performClick();
		type(p, R.id.work_pub_company, "阳光家教");
		type(p, R.id.work_pub_workpath, "南湖区");
		type(p, R.id.work_pub_linkman, "赵六");
		type(p, R.id.work_pub_sphone, "661234");
		type(p, R.id.work_pub_content, "初中数学");
		// Publishing finishes the form with a success toast. The job then leads list 2 with flag 2
		// and the logged-in poster's name, and its phone is empty since only the short number was
		// typed.
		p.findViewById(R.id.work_pub_publish).performClick();
		waitUntil(p::isFinishing);
		assertEquals("发布成功", toast());
		Service s = held(2).get(0);
		assertEquals("周末家教|100元/次|2|女|阳光家教|南湖区|赵六||661234|初中数学|张三", String.join("|", s.getTitle(),
				s.getWorkmoney(), s.getWorknum(), s.getWorkgender(), s.getWorkcompany(), s.getWorkspath(), s.getLinkman(),
				s.getPhone(), s.getSphone(), s.getContent(), s.getUser().getName()));
		assertEquals(2, s.getFlag());
	}

	@Test
	public void publishARental() throws Exception {
		login("张三", "2011001");
		OutHouse h = open(OutHouse.class, new Intent());
		h.findViewById(R.id.out_work_head_pub).performClick();
		HousePub p = open(HousePub.class, started(h));
		type(p, R.id.work_pub_title, "单间出租");
		type(p, R.id.work_pub_scontent, "800元/月");
		((CheckBox) p.findViewById(R.id.work_pub_therfoot_ri)).setChecked(true);
		((CheckBox) p.findViewById(R.id.work_pub_therfoot_chang)).setChecked(true);
		type(p, R.id.work_pub_linkman, "钱七");
		type(p, R.id.work_pub_phone, "13900000002");
		type(p, R.id.work_pub_content, "近东门");
		// Checking both term boxes stores their labels joined as the foot, 日租长租. The rental lands
		// in list 5 and never in the job list 2.
		p.findViewById(R.id.work_pub_publish).performClick();
		waitUntil(p::isFinishing);
		assertEquals("发布成功", toast());
		Service s = held(5).get(0);
		assertEquals("单间出租|800元/月|日租长租|钱七|13900000002|近东门|5", String.join("|", s.getTitle(),
				s.getOtherscontent(), s.getOtherfoot(), s.getLinkman(), s.getPhone(), s.getContent(), "" + s.getFlag()));
		assertEquals(0, held(2).size());
	}

	@Test
	public void refusedPublishes() throws Exception {
		// Both forms run the same checks in the same order, one toast per failing field. The order
		// is title, pay or summary, contact, at least one of phone and short number, then each
		// number's format.
		for (Class<? extends Activity> c : java.util.Arrays.asList(HousePub.class, WorkPub.class)) {
			Activity p = open(c, new Intent());
			View pub = p.findViewById(R.id.work_pub_publish);
			pub.performClick();
			assertEquals("请输入标题", toast());
			type(p, R.id.work_pub_title, "标题");
			pub.performClick();
			assertEquals(c == HousePub.class ? "请输入简介" : "请输入薪资", toast());
			type(p, c == HousePub.class ? R.id.work_pub_scontent : R.id.work_pub_money, "50");
			pub.performClick();
			assertEquals("请输入联系人", toast());
			type(p, R.id.work_pub_linkman, "孙八");
			pub.performClick();
			assertEquals("手机号和短号必须输入一个", toast());
			// A five-digit phone is rejected, and so is a two-digit short number once the phone is
			// valid.
			type(p, R.id.work_pub_phone, "12345");
			pub.performClick();
			assertEquals("手机号错误", toast());
			type(p, R.id.work_pub_phone, "13800000003");
			type(p, R.id.work_pub_sphone, "12");
			pub.performClick();
			assertEquals("短号错误", toast());
			// With every field valid but nobody logged in, publishing opens PageLogin instead and
			// the form stays open; nothing reaches lists 2 or 5.
			type(p, R.id.work_pub_sphone, "");
			pub.performClick();
			assertEquals(PageLogin.class.getName(), started(p).getComponent().getClassName());
			assertTrue(!p.isFinishing());
		}
		assertEquals(0, held(2).size() + held(5).size());
	}

	@Test
	public void deleteMyOwnPostOnly() throws Exception {
		login("李四", "2011002");
		job("别人的兼职");
		// The second login's job is newer, so it sits at data row 0 and the other user's job at
		// row 1.
		login("张三", "2011001");
		job("我的兼职");
		OutWork w = open(OutWork.class, new Intent());
		ListView lv = list(w, R.id.out_work_listview, 2);
		// Long-pressing another user's post only toasts a refusal. Pressing one's own opens a
		// dialog whose first item deletes it, leaving one row plus header and footer.
		longPress(lv, 1);
		assertEquals("只能删除自己发布的信息", toast());
		longPress(lv, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		assertEquals("删除成功", toast());
		assertEquals("(图书馆)别人的兼职", text(row(lv, 0), R.id.service_listitem_work_title));
		assertEquals(1, held(2).size());

		// Resetting toasts makes the next check prove that the zktd list raised its own refusal
		// rather than matching the earlier one.
		ShadowToast.reset();
		Outzktd z = open(Outzktd.class, new Intent());
		ListView zl = list(z, R.id.out_zktd_listview, 4);
		// The press is consumed yet nothing is deleted; all four zktd entries remain.
		assertTrue(longPress(zl, 1));
		assertEquals("只能删除自己发布的信息", toast());
		assertEquals(4, held(3).size());
	}
}
