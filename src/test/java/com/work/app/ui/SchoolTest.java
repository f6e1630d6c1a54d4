/*
 * Covers the school screens: importing a student number, the timetable and the course, exam, grade
 * and level-exam lists built from it, notices and library search. Most screens read the number
 * saved with saveKebiaoInfo and show a shared head progress view until their load ends, which open
 * waits for. Importing a number stores it, shows a toast and broadcasts the KEBIAO action, and
 * each open screen registered for that action reloads. Timetable data come from ScheduleList.parse
 * of the page at WorkURLs.KEBIAO plus the number and from getKeBiao, and the two are compared slot
 * by slot. One test serves its own page from a local HttpServer.
 */
package com.work.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.work.app.AppContext;
import com.work.app.AppTest;
import com.work.app.R;
import com.work.app.bean.Lesson;
import com.work.app.bean.Schedule;
import com.work.app.bean.ScheduleList;
import com.work.app.bean.WorkURLs;
import com.work.app.widget.FlingGallery;
import com.sun.net.httpserver.HttpServer;

/** The school screens: student number, timetable, courses, exams, grades, level exams, notices, library. */
public class SchoolTest extends AppTest {

	/**
	 * The number that has data behind it throughout these tests; KEBIAO is the action broadcast
	 * after an import.
	 */
	private static final String XH = "2012010101";
	private static final String KEBIAO = "com.work.app.action.KEBIAO";

	/**
	 * Static, so the static helpers can reach the application too.
	 */
	private static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** Starts a school screen and waits until its first load is shown (the head spinner is gone). */
	private static <T extends Activity> T open(Class<T> screen) throws Exception {
		T a = Robolectric.buildActivity(screen).setup().get();
		// All these screens share the head progress id, so one wait fits every one of them.
		waitUntil(() -> a.findViewById(R.id.shool_kebiao_head_progress).getVisibility() == View.GONE);
		return a;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole window, for views that sit outside any list.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * Types the number and presses import, then waits until the dialog either finishes (accepted)
	 * or shows its first child again, where the refused case ends.
	 */
	private static KebiaoDialog importNumber(String xh) throws Exception {
		KebiaoDialog d = Robolectric.buildActivity(KebiaoDialog.class).setup().get();
		((TextView) d.findViewById(R.id.kebiao_account)).setText(xh);
		d.findViewById(R.id.kebiao_btn_input).performClick();
		ViewSwitcher switcher = d.findViewById(R.id.kebiaodialog_view_switcher);
		waitUntil(() -> d.isFinishing() || switcher.getDisplayedChild() == 0);
		return d;
	}

	@Test
	public void importStudentNumber() throws Exception {
		KebiaoDialog d = Robolectric.buildActivity(KebiaoDialog.class).setup().get();
		d.findViewById(R.id.kebiao_btn_input).performClick();
		// An empty number is refused with a toast before any request is sent.
		assertEquals("学号不能为空", ShadowToast.getTextOfLatestToast());
		((CheckBox) d.findViewById(R.id.kebiao_checkbox_rememberMe)).setChecked(true);
		assertTrue(app().isAlertKebiao());

		// On success the dialog finishes and the toast carries 软件121, the class name that schedule
		// entry 0 holds in d341.
		assertTrue(importNumber(XH).isFinishing());
		assertEquals("请核对软件121", ShadowToast.getTextOfLatestToast());
		assertEquals(XH, app().getKebiaoxh());
		assertEquals(KEBIAO, shadowOf(app()).getBroadcastIntents().get(0).getAction());

		// A dialog opened again is prefilled with the saved number and a ticked checkbox.
		KebiaoDialog again = Robolectric.buildActivity(KebiaoDialog.class).setup().get();
		assertEquals(XH, text(again, R.id.kebiao_account));
		assertTrue(((CheckBox) again.findViewById(R.id.kebiao_checkbox_rememberMe)).isChecked());
	}

	@Test
	public void unknownStudentNumberIsRefused() throws Exception {
		// A refused number leaves the dialog open with its close button shown, saves an empty
		// number and broadcasts nothing.
		KebiaoDialog d = importNumber("2099999999");
		assertFalse(d.isFinishing());
		assertEquals("课表导入失败 可能学号有误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, d.findViewById(R.id.kebiao_close_button).getVisibility());
		assertEquals("", app().getKebiaoxh());
		assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
		// the school's own page has no class for it either
		assertNull(ScheduleList.parse(WorkURLs.KEBIAO + "2099999999").getSchedulelist().get(0).d341.classname);
	}

	@Test
	public void weeklyTimetableOpensOnTodayAndSwipes() throws Exception {
		// Saves the number directly, without going through the dialog.
		app().saveKebiaoInfo(XH);
		ShoolKeiBiao a = open(ShoolKeiBiao.class);
		FlingGallery g = a.findViewById(R.id.frame_listview_shool_kebiao);
		String[] days = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes an array that starts with Sunday.
		assertEquals("今天是 " + days[new GregorianCalendar().get(Calendar.DAY_OF_WEEK) - 1], text(g, R.id.kebiao_xq));
		// Swipes left at most seven times until the Monday page shows, whatever day today is.
		for (int i = 0; i < 7 && !text(g, R.id.kebiao_xq).endsWith("星期一"); i++)
			swipe(a, -200);
		assertEquals("高等数学", text(g, R.id.kebiao_classname12));
		assertEquals("单周(1-15)", text(g, R.id.kebiao_zhou12));
		assertEquals("B203", text(g, R.id.kebiao_path121));
		swipe(a, -200);
		assertTrue(text(g, R.id.kebiao_xq).endsWith("星期二"));
		assertEquals("数据结构", text(g, R.id.kebiao_classname78));
		// A slot with no lesson is hidden.
		assertEquals(View.GONE, g.findViewById(R.id.kebiao_classname121).getVisibility());
		swipe(a, 200);
		assertTrue(text(g, R.id.kebiao_xq).endsWith("星期一"));

		// Refresh reloads the timetable and returns to today's page.
		a.findViewById(R.id.shool_kebiao_detail_refresh).performClick();
		waitUntil(() -> a.findViewById(R.id.shool_kebiao_head_progress).getVisibility() == View.GONE);
		assertTrue(text(g, R.id.kebiao_xq).startsWith("今天是 "));
	}

	/**
	 * Sends a down and an up moved dx pixels sideways to the activity; negative dx moves one day
	 * forward and positive dx one day back, as the Monday and Tuesday checks show.
	 */
	private static void swipe(Activity a, int dx) {
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300 + dx, 100, 0));
	}

	@Test
	public void schoolPageAndApiFillTheSameSlots() throws Exception {
		ScheduleList html = ScheduleList.parse(WorkURLs.KEBIAO + XH);
		ScheduleList json = app().getKeBiao(XH, true);
		assertEquals("软件121", html.getSchedulelist().get(0).d341.classname);
		assertEquals("软件121", json.getSchedulelist().get(0).d341.classname);
		// Walks days 1 to 5 and every public Lesson field of Schedule by reflection. The message
		// day plus slot name points at any mismatch, and filled counts the slots the page fills, 6
		// in all.
		int filled = 0;
		for (int day = 1; day <= 5; day++)
			for (Field slot : Schedule.class.getFields())
				if (slot.getType() == Lesson.class) {
					Lesson h = (Lesson) slot.get(html.getSchedulelist().get(day));
					Lesson j = (Lesson) slot.get(json.getSchedulelist().get(day));
					assertEquals(day + slot.getName(), j.classname, h.classname);
					assertEquals(day + slot.getName(), j.path, h.path);
					filled += h.classname == null ? 0 : 1;
				}
		assertEquals(6, filled);
		Schedule monday = html.getSchedulelist().get(1);
		assertEquals("王明", monday.d12.teacher);
		assertEquals("大学英语", monday.d121.classname);
		assertEquals("数据结构", html.getSchedulelist().get(5).d91.classname);
		assertEquals("高等数学", html.getSchedulelist().get(3).d34.classname);
	}

	@Test
	public void schoolPageSkipsAShortSecondCourse() throws Exception {
		// Each cell holds a course, then an hr and a shorter second entry; the parser must keep
		// the first and leave the paired second slot empty.
		String cell = "<td>高等数学<br>1-16周<br>王明<br>A101<br>2节<hr>调课<br>1-8周</td>";
		// A first table, then the timetable table with period rows for morning, afternoon and
		// evening, split by label rows.
		byte[] page = ("<html><body><table><tr><td>学号</td></tr></table><table><tr><td>节次</td></tr><tr><td>上午</td>"
				+ "<td>1-2节</td>" + cell + "</tr><tr><td>3-4节</td>" + cell + "</tr><tr><td>午休</td></tr><tr><td>下午</td>"
				+ "<td>5-6节</td>" + cell + "</tr><tr><td>7-8节</td>" + cell + "</tr><tr><td>晚上</td><td>9-10节</td>" + cell
				+ "</tr></table></body></html>").getBytes(StandardCharsets.UTF_8);
		// the school's page, answered by this test alone
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every path with the same page; port 0 lets the system pick a free port.
		site.createContext("/", ex -> {
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		site.start();
		// The port is only known once bound, so the property is set from the server's actual
		// address.
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
		try {
			Schedule monday = ScheduleList.parse(WorkURLs.KEBIAO + XH).getSchedulelist().get(1);
			for (Lesson[] slot : new Lesson[][] { { monday.d12, monday.d121 }, { monday.d34, monday.d341 },
					{ monday.d56, monday.d561 }, { monday.d78, monday.d781 }, { monday.d91, monday.d911 } }) {
				assertEquals("高等数学", slot[0].classname);
				assertNull(slot[1].classname);
			}
		} finally {
			// Stopped in finally so the server is released even when an assertion fails.
			site.stop(0);
		}
	}

	@Test
	public void coursesNewestTermFirst() throws Exception {
		app().saveKebiaoInfo(XH);
		ShoolKc a = open(ShoolKc.class);
		ListView lv = a.findViewById(R.id.listview_shoolkc);
		// Seven courses, newest term first: row 0 is term 3 with an empty maxtext, and row 6 is
		// term 0.
		assertEquals(7, lv.getAdapter().getCount());
		assertEquals("操作系统", text(row(lv, 0), R.id.kc_name));
		assertEquals("第3学期", text(row(lv, 0), R.id.kc_term));
		assertEquals("", text(row(lv, 0), R.id.kc_maxtext));
		assertEquals("第0学期", text(row(lv, 6), R.id.kc_term));
		// A refresh replaces the list instead of appending to it, so the count stays 7.
		a.findViewById(R.id.shool_kebiao_detail_refresh).performClick();
		waitUntil(() -> a.findViewById(R.id.shool_kebiao_head_progress).getVisibility() == View.GONE);
		assertEquals(7, lv.getAdapter().getCount());
	}

	@Test
	public void examSchedule() throws Exception {
		app().saveKebiaoInfo(XH);
		ShoolKsap a = open(ShoolKsap.class);
		ListView lv = a.findViewById(R.id.listview_shoolksap);
		assertEquals("2012-2013学年   第2学期", text(a, R.id.shoolksap_title));
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("数据结构", text(row(lv, 0), R.id.ksap_name));
		assertEquals("2013-06-24 09:00-11:00", text(row(lv, 0), R.id.ksap_time));
		assertEquals("C305", text(row(lv, 0), R.id.ksap_path));
		assertEquals("21 ", text(row(lv, 0), R.id.ksap_zw));
	}

	@Test
	public void gradesOfTheNewestTerm() throws Exception {
		app().saveKebiaoInfo(XH);
		ShoolCj a = open(ShoolCj.class);
		// The term title is set after the spinner is filled, so it needs its own wait.
		waitUntil(() -> text(a, R.id.shoolcjhead_title).length() > 0);
		// The spinner holds three terms and starts on the newest.
		assertEquals(3, ((Spinner) a.findViewById(R.id.shoolcj_sp)).getCount());
		assertEquals("2012-2013学年 第2 学期", text(a, R.id.shoolcjhead_title));
		assertEquals("必修课 共1门课程", text(a, R.id.shoolcjbxk_title));
		View failed = row(a.findViewById(R.id.listview_shoolcjbxk), 0);
		assertEquals("数据结构", text(failed, R.id.cj_name));
		// A failed course shows cj_gua and hides cj_guo.
		assertEquals(View.VISIBLE, failed.findViewById(R.id.cj_gua).getVisibility());
		assertEquals(View.GONE, failed.findViewById(R.id.cj_guo).getVisibility());
	}

	@Test
	public void gradesSplitByTermAndType() throws Exception {
		app().saveKebiaoInfo(XH);
		ShoolCj a = open(ShoolCj.class);
		Spinner sp = a.findViewById(R.id.shoolcj_sp);
		// Per spinner index: the title, then the counts for required, elective and public elective
		// courses.
		String[][] terms = { { "2012-2013学年 第2 学期", "1", "1", "0" }, { "2012-2013学年 第1 学期", "2", "0", "1" },
				// 书法 has no plan term and no planned course of its term: it keeps term 0
				{ "2012-2013学年 第3 学期", "0", "0", "1" } };
		for (int i = 0; i < 3; i++) {
			sp.setSelection(i);
			// Idling lets the spinner's selection listener rebuild the lists before they are read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(terms[i][0], text(a, R.id.shoolcjhead_title));
			assertEquals("必修课 共" + terms[i][1] + "门课程", text(a, R.id.shoolcjbxk_title));
			assertEquals("选修课 共" + terms[i][2] + "门课程", text(a, R.id.shoolcjxxk_title));
			assertEquals("公共选修课  共" + terms[i][3] + "门课程", text(a, R.id.shoolcjggxxk_title));
		}
		// The loop ends on index 2, so the public elective list holds that term's only course.
		assertEquals("书法", text(row(a.findViewById(R.id.listview_shoolcjggxxk), 0), R.id.cj_name));
	}

	@Test
	public void levelExams() throws Exception {
		app().saveKebiaoInfo(XH);
		ShoolDjks a = open(ShoolDjks.class);
		ListView lv = a.findViewById(R.id.listview_shooldjks);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("大学英语四级", text(row(lv, 0), R.id.djks_name));
		assertEquals("2012-12", text(row(lv, 0), R.id.djks_time));
		assertEquals("520", text(row(lv, 0), R.id.djks_cj));
	}

	@Test
	public void noticesRefreshAndOpenInBrowser() throws Exception {
		app().saveKebiaoInfo(XH);
		ShoolJwcnews a = Robolectric.buildActivity(ShoolJwcnews.class).setup().get();
		ListView lv = a.findViewById(R.id.listview_shooljwcnews);
		// Head and foot exist before the data arrive, so a count above 2 means notices have been
		// bound.
		waitUntil(() -> lv.getAdapter().getCount() > 2);
		assertEquals(4, lv.getAdapter().getCount()); // head, 2 notices, foot
		View first = row(lv, 1);
		assertEquals("关于2012-2013学年第二学期期末考试安排的通知", text(first, R.id.jwcnews_title));
		assertEquals("2013-06-01", text(first, R.id.jwcnews_time));
		assertEquals("已加载全部", text(a, R.id.listview_foot_more));

		// A 3000-pixel drag down triggers a refresh; it replaces the notices, so the count stays
		// 4.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 3000, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 3000, 0));
		waitUntil(() -> text(a, R.id.head_lastUpdatedTextView).length() > 0);
		assertTrue(text(a, R.id.head_lastUpdatedTextView).startsWith("最近更新:"));
		assertEquals(4, lv.getAdapter().getCount());

		// A notice opens its own page, and the more button opens the site's root.
		lv.performItemClick(first, 1, 0);
		assertEquals("http://203.0.113.10/news/31.html", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.shool_jwcnews_more).performClick();
		assertEquals("http://203.0.113.10/", shadowOf(a).getNextStartedActivity().getDataString());
	}

	/** Types a title into the library search and presses the button; waits for the reply. */
	private static ListView search(Search a, String title) throws Exception {
		((TextView) a.findViewById(R.id.search_editer)).setText(title);
		// The progress view is hidden once the reply has been shown.
		a.findViewById(R.id.search_btn).performClick();
		waitUntil(() -> a.findViewById(R.id.search_progress).getVisibility() == View.GONE);
		return a.findViewById(R.id.search_listview);
	}

	@Test
	public void librarySearchByTitle() throws Exception {
		Search a = Robolectric.buildActivity(Search.class).setup().get();
		// An empty title is refused with a toast.
		a.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入图书标题", ShadowToast.getTextOfLatestToast());

		ListView lv = search(a, "数据结构");
		// This list has no header, so the book is at 0 and the foot at 1.
		assertEquals(2, lv.getAdapter().getCount()); // 1 book, foot
		View book = row(lv, 0);
		assertEquals("数据结构(C语言版)", text(book, R.id.search_listitem_bookname));
		assertEquals("严蔚敏", text(book, R.id.search_listitem_bookauthor));
		assertEquals("清华大学出版社 2007", text(book, R.id.search_listitem_bookpublish));
		assertEquals("馆藏复本：4 可借复本：2", text(book, R.id.search_listitem_bookhas));
		assertEquals("已加载全部", text(a, R.id.listview_foot_more));
		lv.performItemClick(book, 0, 0);
		assertEquals("http://203.0.113.56/opac/item.php?marc_no=0000000217",
				shadowOf(a).getNextStartedActivity().getDataString());

		// A book without a publisher shows an empty publisher line.
		View noPublisher = row(search(a, "操作系统讲义"), 0);
		assertEquals("张明", text(noPublisher, R.id.search_listitem_bookauthor));
		assertEquals("", text(noPublisher, R.id.search_listitem_bookpublish));

		// With no results, the foot shows the no-data text.
		search(a, "没有这本书");
		assertEquals("暂无数据", text(a, R.id.listview_foot_more));
	}

	@Test
	public void libraryPagerLoadsEachPageOnce() throws Exception {
		Search a = Robolectric.buildActivity(Search.class).setup().get();
		ListView lv = search(a, "Java");
		// Pages of 100 make 216 books arrive as 100, 200 and 216 rows, each plus the foot.
		int[] counts = { 100, 200, 216 }; // 216 books begin with Java, 100 a page
		for (int page = 0; page < 3; page++) {
			assertEquals(counts[page] + 1, lv.getAdapter().getCount());
			assertEquals(page < 2 ? "更多" : "已加载全部", text(a, R.id.listview_foot_more));
			// scroll to the foot
			lv.setSelection(lv.getAdapter().getCount() - 1);
			// Measuring and laying out at 480 by 800 updates the visible positions after
			// setSelection; without it the scroll listener would not see that the foot is visible.
			lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			lv.layout(0, 0, 480, 800);
			AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
			l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// A second idle while the page is still loading must not start another request,
			// otherwise the next count would be wrong.
			l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // again while it loads
			waitUntil(() -> a.findViewById(R.id.search_progress).getVisibility() == View.GONE);
		}
	}

	@Test
	public void openScreensReloadWhenANumberIsImported() throws Exception {
		// Each screen must register exactly one KEBIAO receiver while open and drop it on destroy.
		Class<?>[] screens = { ShoolKeiBiao.class, ShoolKc.class, ShoolKsap.class, ShoolCj.class, ShoolDjks.class };
		for (Class<?> screen : screens) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
			waitUntil(() -> c.get().findViewById(R.id.shool_kebiao_head_progress).getVisibility() == View.GONE);
			assertEquals(screen.getSimpleName(), 1, receivers());
			c.destroy();
			assertEquals(0, receivers());
		}
		// No number has been saved in this test, so the course list starts empty; the import
		// broadcast then makes the open screen reload to 7 courses.
		ShoolKc kc = open(ShoolKc.class);
		ListView lv = kc.findViewById(R.id.listview_shoolkc);
		assertEquals(0, lv.getAdapter().getCount());
		importNumber(XH);
		waitUntil(() -> lv.getAdapter().getCount() > 0);
		assertEquals(7, lv.getAdapter().getCount());
	}

	/**
	 * Counts the registered receivers whose filter includes the KEBIAO action.
	 */
	private static int receivers() {
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers())
			n += w.getIntentFilter().hasAction(KEBIAO) ? 1 : 0;
		return n;
	}
}
