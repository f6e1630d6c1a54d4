/*
 * Drives the parcel-notice and club screens through Robolectric. Clubs are seeded with the app's
 * pubMass call, and a user is logged in by saving login info before each activity is built. Each
 * test builds an activity and uses waitUntil to wait for asynchronous loads to change the list
 * adapter's count. It then reads rows as freshly built adapter views and checks their text, their
 * visibility and the intents that clicks start. The footer is always the adapter's last position,
 * and in lists with a pull header the first data item sits at position 1.
 */
package com.work.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppTest;
import com.work.app.R;
import com.work.app.bean.Mass;
import com.work.app.bean.User;

/** Parcel notices, and clubs: search, a club's page, creating a club, the club list. */
public class MassTest extends AppTest {

	/**
	 * Taken fresh before every test, so seeded clubs and login info go through the same
	 * application object the activities read.
	 */
	private AppContext app;

	@Before
	public void setUp() {
		app = (AppContext) RuntimeEnvironment.getApplication();
	}

	/**
	 * Creates a club owned by uid with a fixed phone and a description built from the name;
	 * asserting OK makes a failed seed stop the test here rather than at a later count check.
	 */
	private void club(int uid, String name) throws Exception {
		assertTrue(app.pubMass(uid, name, "0573-83640000", name + "简介").OK());
	}

	/**
	 * Stores a user holding only uid and name; creating a club and splitting the club list into
	 * own and recommended both depend on this uid.
	 */
	private void login(int uid) {
		User u = new User();
		u.setUid(uid);
		u.setName("user" + uid);
		app.saveLoginInfo(u);
	}

	/**
	 * Passes a null convertView, so each call inflates a separate view for that position instead
	 * of reusing one already on screen.
	 */
	private static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The footer is the last adapter item, so with 22 items it is position 21.
	 */
	private static String footer(ListView lv) {
		return text(row(lv, lv.getAdapter().getCount() - 1), R.id.listview_foot_more);
	}

	@Test
	public void parcelNoticesRefreshPageCallAndPicture() throws Exception {
		OutMem a = Robolectric.buildActivity(OutMem.class).setup().get();
		ListView lv = a.findViewById(R.id.out_mem_listview);
		waitUntil(() -> lv.getAdapter().getCount() == 22); // pull header + 20 notices + footer
		assertEquals("更多", footer(lv));
		// Position 0 is the pull header, so position 1 holds the first notice.
		View first = row(lv, 1);
		assertEquals("张伟同学，你的快递已到，请到1号楼快递点领取", text(first, R.id.mem_listitem_content));
		assertEquals("13800000001", text(first, R.id.mem_listitem_phone1number));
		// The phone icon starts a dial intent whose data is tel: followed by the number the row
		// shows.
		first.findViewById(R.id.mem_listitem_phone1ico).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		first.findViewById(R.id.mem_listitem_image).performClick();
		Intent img = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageDialog.class.getName(), img.getComponent().getClassName());
		assertTrue(img.getStringExtra("img_url").endsWith("-1.jpg"));

		// scroll to the end: the next page (3 more) and then "all loaded"
		lv.setSelection(21);
		// Idling the main looper applies the selection before the scroll listener checks which
		// rows are visible.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric does not fling a list, so the list's own private scroll listener is fetched
		// by reflection and told the scroll went idle; that triggers the next-page load, and 22
		// plus 3 gives 25.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(lv, "mOnScrollListener");
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> lv.getAdapter().getCount() == 25);
		assertEquals("已加载全部", footer(lv));
		assertEquals("郑凯同学，你的快递已到，请到3号楼快递点领取", text(row(lv, 23), R.id.mem_listitem_content));

		// pull down from the top: the first page again
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Down, move and up with a 600-pixel drag from the top act as a pull; the refresh replaces
		// every loaded page with the first one, so the count falls back to 22.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
		waitUntil(() -> lv.getAdapter().getCount() == 22);
		assertEquals("更多", footer(lv));
		// Looks up the pull header's timestamp view inside the list itself.
		assertTrue(text(lv, R.id.head_lastUpdatedTextView).startsWith("最近更新:"));
	}

	@Test
	public void searchClubsOpenOneAndClearTheKey() throws Exception {
		club(1, "篮球社");
		club(1, "文学社");
		club(2, "足球社");
		SearchMassUI a = Robolectric.buildActivity(SearchMassUI.class).setup().get();
		EditText key = a.findViewById(R.id.mass_search_key);
		ListView lv = a.findViewById(R.id.mass_search_listview);
		// The key matches two of the three seeded clubs; this list has no header, so the results
		// sit at 0 and 1 and the footer makes 3.
		key.setText("球社");
		a.findViewById(R.id.mass_search_search).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		assertEquals("篮球社", text(row(lv, 0), R.id.mass_search_listitem_name));
		assertEquals("足球社", text(row(lv, 1), R.id.mass_search_listitem_name));
		assertEquals("已加载全部", footer(lv));
		// Row 1 is the third club created, so its mass_id is 3.
		lv.performItemClick(row(lv, 1), 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(MassDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("mass_id", 0));

		// The clear button shows while the key has text; clicking it empties the key and hides the
		// button again.
		View del = a.findViewById(R.id.mass_search_search_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		assertEquals("", key.getText().toString());
		assertEquals(View.GONE, del.getVisibility());
	}

	@Test
	public void searchRefusesAnEmptyKeyAndShowsNoDataForNoMatch() throws Exception {
		club(1, "篮球社");
		SearchMassUI a = Robolectric.buildActivity(SearchMassUI.class).setup().get();
		ListView lv = a.findViewById(R.id.mass_search_listview);
		// With an empty key only a toast appears and the list stays hidden, so no search is sent.
		a.findViewById(R.id.mass_search_search).performClick();
		assertEquals("请输入社团名称", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, lv.getVisibility());

		((EditText) a.findViewById(R.id.mass_search_key)).setText("围棋");
		a.findViewById(R.id.mass_search_search).performClick();
		// With no match, the footer is the only adapter item and shows the no-data text.
		waitUntil(() -> "暂无数据".equals(footer(lv)));
		assertEquals("暂无数据", footer(lv));
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void aClubsPageShowsWhatTheServerHolds() throws Exception {
		club(1, "篮球社");
		club(1, "摄影协会");
		// Id 2 is the second club seeded above.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MassDetail.class).putExtra("mass_id", 2);
		MassDetail a = Robolectric.buildActivity(MassDetail.class, i).setup().get();
		TextView title = a.findViewById(R.id.mass_detail_head_title);
		// The title is filled asynchronously; once it is non-empty, the head progress view must be
		// gone.
		waitUntil(() -> title.length() > 0);
		assertEquals("摄影协会", title.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.mass_detail_head_progress).getVisibility());
	}

	@Test
	public void createAClubButNotWithoutAName() throws Exception {
		login(5);
		MassPub a = Robolectric.buildActivity(MassPub.class).setup().get();
		// Publishing without a name shows a toast and stores nothing for user 5.
		a.findViewById(R.id.mass_pub_publish).performClick();
		assertEquals("请输入社团名称", ShadowToast.getTextOfLatestToast());
		assertEquals(0, app.getMassList().getMymass().getMasslist().size());

		((EditText) a.findViewById(R.id.mass_pub_name)).setText("天文社");
		((EditText) a.findViewById(R.id.mass_pub_phone)).setText("13900000000");
		((EditText) a.findViewById(R.id.mass_pub_info)).setText("一起看星星");
		a.findViewById(R.id.mass_pub_publish).performClick();
		// A successful publish finishes the activity, so its finishing state is the signal to
		// poll.
		waitUntil(a::isFinishing);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		// The new club is first in the user's own list, and the detail loaded by its id carries
		// the same name.
		Mass mine = app.getMassList().getMymass().getMasslist().get(0);
		assertEquals("天文社", mine.getName());
		assertEquals("天文社", app.getMassDetail(mine.getId()).getName());
	}

	@Test
	public void clubListShowsMineThenRecommendedAndOpensAClub() throws Exception {
		// Three clubs belong to user 1 and one to user 2; logging in as user 2 makes that single
		// club its own.
		club(1, "篮球社");
		club(1, "足球社");
		club(1, "文学社");
		club(2, "围棋社");
		login(2);
		MassMain a = Robolectric.buildActivity(MassMain.class).setup().get();
		ListView lv = a.findViewById(R.id.mass_list);
		// Four rows: the user's own club, a recommended header row, then the other user's three
		// clubs two to a row, so the third one needs a row of its own.
		waitUntil(() -> lv.getAdapter().getCount() == 4);
		View mine = row(lv, 0), tj = row(lv, 1), pair = row(lv, 2), last = row(lv, 3);
		assertEquals("围棋社", text(mine, R.id.tweet_st_lv_like_forum1));
		assertEquals(View.GONE, mine.findViewById(R.id.tweet_st_first1).getVisibility());
		assertEquals(View.VISIBLE, tj.findViewById(R.id.tweet_st_tj).getVisibility());
		assertEquals(View.GONE, tj.findViewById(R.id.tweet_st_first).getVisibility());
		assertEquals("篮球社", text(pair, R.id.tweet_st_lv_like_forum1));
		assertEquals("足球社", text(pair, R.id.tweet_st_lv_like_forum2));
		assertEquals("文学社", text(last, R.id.tweet_st_lv_like_forum1));
		// Expects MassDetail with mass_id 2, the id of the second club seeded.
		pair.findViewById(R.id.tweet_st_first1).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(MassDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("mass_id", 0));

		// The two buttons start the search screen and the create screen, in that order.
		a.findViewById(R.id.agile_buddy).performClick();
		assertEquals(SearchMassUI.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.frs_bottom).performClick();
		assertEquals(MassPub.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
