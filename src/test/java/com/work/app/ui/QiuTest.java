/*
 * Exercises the joke list and a single joke with its comment list under Robolectric. scrollToEnd
 * and pull stand in for the two gestures the lists react to: reaching the last row loads the next
 * page, and dragging down from the top reloads the first page. openList reaches the list by
 * clicking Main's button and building the list activity from the intent Main started. openJoke
 * does the same from a list row, so both screens get exactly the extras the app builds. Tests wait
 * on a list tag, visibility changes or adapter counts as the signs that a load has finished.
 */
package com.work.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.work.app.AppTest;
import com.work.app.R;
import com.work.app.bean.Qiu;

/** Jokes: the list (pull, more, picture, open one) and a joke with its comments. */
public class QiuTest extends AppTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	private static String footer(ListView lv) {
		return text(row(lv, lv.getAdapter().getCount() - 1), R.id.listview_foot_more);
	}

	/**
	 * Waits until the last row is really visible, because the scroll listener decides from the
	 * visible positions whether the end was reached, then fires that private listener with an idle
	 * state.
	 */
	private static void scrollToEnd(ListView lv) throws Exception {
		lv.setSelection(lv.getCount() - 1);
		waitUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(lv, "mOnScrollListener")).onScrollStateChanged(lv,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Waits for the top row to be visible, then sends down, move and up at increasing event times
	 * with a 590-pixel downward drag, which the list takes as a pull to refresh.
	 */
	private static void pull(ListView lv) throws Exception {
		lv.setSelection(0);
		waitUntil(() -> lv.getFirstVisiblePosition() == 0);
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 600, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 600, 0));
	}

	/**
	 * Waits until the list has a tag, which this test uses as the sign that the first page has
	 * been bound.
	 */
	private OutQiu openList() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.out_btn_qiu).performClick();
		OutQiu a = Robolectric.buildActivity(OutQiu.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView lv = a.findViewById(R.id.out_qiu_listview);
		waitUntil(() -> lv.getTag() != null);
		return a;
	}

	/** Opens the joke at list position pos (1 = first) as the user does. */
	private QiuDetail openJoke(int pos) throws Exception {
		OutQiu list = openList();
		ListView lv = list.findViewById(R.id.out_qiu_listview);
		lv.performItemClick(row(lv, pos), pos, 0);
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals(QiuDetail.class.getName(), i.getComponent().getClassName());
		QiuDetail d = Robolectric.buildActivity(QiuDetail.class, i).setup().get();
		// The refresh button becoming visible is the signal that the joke's first load has ended.
		waitUntil(() -> d.findViewById(R.id.qiu_detail_refresh).getVisibility() == View.VISIBLE);
		return d;
	}

	@Test
	public void jokeListPullsPagesShowsPicturesAndOpensAJoke() throws Exception {
		OutQiu a = openList();
		ListView lv = a.findViewById(R.id.out_qiu_listview);
		assertEquals(22, lv.getAdapter().getCount()); // pull header + 20 jokes + footer
		assertEquals("更多", footer(lv));
		View first = row(lv, 1);
		assertEquals("刚才在食堂打饭，阿姨手一抖，我的鸡腿变成了鸡翅。", text(first, R.id.qiu_listitem_content));
		assertEquals("饭桶小王", text(first, R.id.qiu_listitem_username));
		assertEquals("顶:  1520", text(first, R.id.qiu_listitem_up));
		assertEquals("倒:  31", text(first, R.id.qiu_listitem_down));
		assertEquals("23", text(first, R.id.qiu_listitem_commentCount));
		// The second joke has no user, so its user block and picture are hidden.
		assertEquals(View.GONE, row(lv, 2).findViewById(R.id.qiu_lsititem_user).getVisibility()); // old account
		assertEquals(View.GONE, row(lv, 2).findViewById(R.id.qiu_listitem_image).getVisibility());

		first.findViewById(R.id.qiu_listitem_image).performClick();
		Intent img = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageDialog.class.getName(), img.getComponent().getClassName());
		assertEquals("http://pic.qiushibaike.com/system/pictures/2456/24561001/medium/app24561001.jpg",
				img.getStringExtra("img_url"));

		// The second page adds 3 jokes, so the count goes from 22 to 25 and the footer reports
		// that everything is loaded.
		scrollToEnd(lv);
		waitUntil(() -> lv.getAdapter().getCount() == 25);
		assertEquals("已加载全部", footer(lv));
		assertEquals("毕业照上我闭眼了，还是C位。", text(row(lv, 23), R.id.qiu_listitem_content));

		// A pull drops the extra page and leaves the first 20 again.
		pull(lv);
		waitUntil(() -> lv.getAdapter().getCount() == 22);
		assertEquals("更多", footer(lv));

		// The joke travels to the detail screen as the serializable extra qiu, and this one has a
		// null user.
		lv.performItemClick(row(lv, 3), 3, 0);
		Qiu q = (Qiu) shadowOf(a).getNextStartedActivity().getSerializableExtra("qiu");
		assertEquals("室友说他减肥，晚饭只吃了一个西瓜。", q.getContent());
		assertNull(q.getUser());
	}

	/**
	 * Assumes the icon holds a BitmapDrawable, so that bitmaps can be compared with sameAs.
	 */
	private static Bitmap avatar(View row) {
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.qiu_listitem_icon)).getDrawable()).getBitmap();
	}

	@Test
	public void aRowReusedForAUserWithoutPictureShowsTheDefaultAvatar() throws Exception {
		ListView lv = openList().findViewById(R.id.out_qiu_listview);
		// The fourth joke's user has no picture, so this bitmap is the default avatar.
		Bitmap none = avatar(row(lv, 4)); // 书虫 has no picture
		View reused = row(lv, 1);
		// Row 1's avatar loads asynchronously; the wait ends once it differs from the default.
		waitUntil(() -> !avatar(reused).sameAs(none)); // 饭桶小王's picture has arrived
		assertFalse(avatar(reused).sameAs(none));
		// Rebinding a view that shows a loaded picture to a user without one must restore the
		// default; otherwise a recycled row would keep the previous user's avatar.
		lv.getAdapter().getView(4, reused, lv);
		assertEquals("书虫", text(reused, R.id.qiu_listitem_username));
		assertTrue(avatar(reused).sameAs(none));
	}

	@Test
	public void jokeShowsItsHeaderCommentsAndZoomsThePicture() throws Exception {
		// In the detail list, position 0 is the pull header and position 1 is the joke itself,
		// followed by its comments.
		QiuDetail d = openJoke(2);
		ListView lv = d.findViewById(R.id.qiu_detail_commentlist);
		View head = row(lv, 1);
		assertEquals("考试前一晚：这次一定好好复习。考试后：下次一定好好复习。", text(head, R.id.qiu_listitem_content));
		assertEquals("顶:  980", text(head, R.id.qiu_listitem_up));
		assertEquals("2", text(head, R.id.qiu_listitem_commentCount));
		assertEquals(View.GONE, head.findViewById(R.id.qiu_lsititem_user).getVisibility());
		assertEquals(5, lv.getAdapter().getCount()); // pull header + joke + 2 comments + footer
		View first = row(lv, 2);
		// The username line is the floor number, five spaces, then the name.
		assertEquals("1楼     学渣", text(first, R.id.qiucomment_listitem_username));
		assertEquals("说的就是我", text(first, R.id.qiucomment_listitem_content));
		// Rebinding the first comment's view to the anonymous comment at position 3 must clear the
		// name instead of keeping the old one.
		assertEquals("", text(lv.getAdapter().getView(3, first, lv), R.id.qiucomment_listitem_username)); // anonymous
		assertEquals("已加载全部", footer(lv));

		d = openJoke(1);
		lv = d.findViewById(R.id.qiu_detail_commentlist);
		// Header and joke come first, so position 10 is the ninth comment.
		View comment = row(lv, 10);
		assertEquals("9楼     热心人", text(comment, R.id.qiucomment_listitem_username));
		// The comment's link becomes exactly one URL span.
		assertEquals(1, ((TextView) comment.findViewById(R.id.qiucomment_listitem_content)).getUrls().length);
		// In the detail header, the picture click opens ImageDialog with the zoom extra set.
		row(lv, 1).findViewById(R.id.qiu_listitem_image).performClick();
		Intent zoom = shadowOf(d).getNextStartedActivity();
		assertEquals(ImageDialog.class.getName(), zoom.getComponent().getClassName());
		assertTrue(zoom.getBooleanExtra("zoom", false));
		assertTrue(zoom.getStringExtra("img_url").endsWith("/24561001/medium/app24561001.jpg"));
	}

	@Test
	public void commentsPageTwentyAtATimeAndStopBelowTwenty() throws Exception {
		QiuDetail d = openJoke(1);
		ListView lv = d.findViewById(R.id.qiu_detail_commentlist);
		assertEquals(23, lv.getAdapter().getCount()); // pull header + joke + 20 + footer
		assertEquals("更多", footer(lv));

		scrollToEnd(lv);
		// The second page brings only 3 comments, fewer than 20, so the footer switches to
		// all-loaded and further scrolling sends no request.
		waitUntil(() -> lv.getAdapter().getCount() == 26);
		assertEquals("已加载全部", footer(lv));
		assertEquals("23楼     新生", text(row(lv, 24), R.id.qiucomment_listitem_username));
		scrollToEnd(lv); // all loaded: no further request
		assertEquals(View.VISIBLE, d.findViewById(R.id.qiu_detail_refresh).getVisibility());
		assertEquals("已加载全部", footer(lv));

		pull(lv);
		waitUntil(() -> lv.getAdapter().getCount() == 23);
		assertEquals("更多", footer(lv));
		assertTrue(text(lv, R.id.head_lastUpdatedTextView).startsWith("最近更新:"));

		scrollToEnd(lv);
		waitUntil(() -> lv.getAdapter().getCount() == 26);
		// The refresh button hides while reloading, and reappears once the list is back to the
		// first 20 comments.
		d.findViewById(R.id.qiu_detail_refresh).performClick();
		assertEquals(View.GONE, d.findViewById(R.id.qiu_detail_refresh).getVisibility());
		waitUntil(() -> lv.getAdapter().getCount() == 23);
		assertEquals(View.VISIBLE, d.findViewById(R.id.qiu_detail_refresh).getVisibility());
		assertEquals("更多", footer(lv));
	}
}
