/*
 * Tests the photo contest screens against the in-process server: the voting pair on OutFace, the
 * OutFacePh ranking with paging and pull to refresh, joining through FacePub with a picked photo,
 * and reporting through FaceTs. Faces are seeded directly through AppContext.pubFace into one of
 * two boards, chosen by ggmm 0 or 1. The ranking is read back through getFaceList to check what
 * the UI did. Screens load on background threads, so each step waits for a visible sign of
 * completion before asserting, such as both pair images carrying a Face tag or the progress bar
 * being gone.
 */
package com.work.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppTest;
import com.work.app.R;
import com.work.app.bean.FaceList;
import com.work.app.bean.User;
import com.work.stub.FaceApi;

/** Photo contest: the pair and the vote, the ranking, joining with a photo, reporting a photo. */
public class FaceTest extends AppTest {

	private AppContext app;

	@Before
	public void setUp() {
		app = (AppContext) RuntimeEnvironment.getApplication();
	}

	/**
	 * Writes a 4x3 PNG into the app cache; calling it again with the same name overwrites the
	 * file.
	 */
	private File photo(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/**
	 * Seeds a face through AppContext rather than the UI; the info text is derived from the name
	 * so tests can predict it.
	 */
	private void join(String name, int ggmm, int uid) throws Exception {
		FaceList.Face f = new FaceList.Face();
		f.setName(name);
		f.setInfo(name + "的介绍");
		f.setUserid(uid);
		f.setImageFile(photo("seed.png"));
		assertTrue(app.pubFace(f, ggmm).OK());
	}

	/**
	 * Reads one board's ranking on the server side; tests treat index 0 as its top entry.
	 */
	private List<FaceList.Face> ranking(int ggmm) throws Exception {
		return app.getFaceList(ggmm, 5, 0, 0).getFacelist();
	}

	/**
	 * Registers, verifies the password with the server and saves the returned user, so screens
	 * opened afterwards see a login.
	 */
	private User login(String name, String xh) throws Exception {
		app.register(name, xh, "pw123");
		User u = app.loginVerify(xh, "pw123");
		app.saveLoginInfo(u);
		return u;
	}

	private FaceApi faceApi() {
		return server.face;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static OutFace openPair(int type) throws Exception {
		return openPair(new Intent().putExtra("type", type));
	}

	/**
	 * The pair counts as ready only once both image views carry a Face tag; tests then read the
	 * shown faces from those tags.
	 */
	private static OutFace openPair(Intent open) throws Exception {
		OutFace a = Robolectric.buildActivity(OutFace.class, open).setup().get();
		ImageView ia = a.findViewById(R.id.out_face_imga), ib = a.findViewById(R.id.out_face_imgb);
		waitUntil(() -> ia.getTag() != null && ib.getTag() != null);
		return a;
	}

	/**
	 * After a vote the screen hides its progress bar and fills the pair again, so the wait also
	 * requires both tags to be present.
	 */
	private static void vote(OutFace a, int id) throws Exception {
		a.findViewById(id).performClick();
		waitUntil(() -> a.findViewById(R.id.out_face_head_progress).getVisibility() == View.GONE
				&& a.findViewById(R.id.out_face_imga).getTag() != null && a.findViewById(R.id.out_face_imgb).getTag() != null);
	}

	/**
	 * Returns the Face bound to an image view, or null before the pair has loaded.
	 */
	private static FaceList.Face tag(Activity a, int id) {
		return (FaceList.Face) a.findViewById(id).getTag();
	}

	@Test
	public void seeAPairOfTheChosenBoardAndVote() throws Exception {
		int uid = login("张三", "2011001").getUid();
		join("小美", 0, uid);
		join("小丽", 0, uid);
		join("阿强", 1, uid);
		join("阿伟", 1, uid);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// This button launches OutFace for board 1, as the names checked next and the ggmm later
		// handed to the join screen show.
		main.findViewById(R.id.shool_btn_xiaocao).performClick();
		OutFace a = openPair(shadowOf(main).getNextStartedActivity());
		FaceList.Face left = tag(a, R.id.out_face_imga), right = tag(a, R.id.out_face_imgb);
		assertEquals(text(a, R.id.imganame) + text(a, R.id.imgbname), left.getName() + right.getName());
		assertTrue(left.getName().startsWith("阿") && right.getName().startsWith("阿"));
		assertEquals(left.getName() + "的介绍", text(a, R.id.imgainfo));
		// Hot is shown as the count, a degree sign and a trailing space; a new face starts at 0.
		assertEquals("0℃ ", text(a, R.id.imgahot));

		// Voting for the left face adds one hot to it on board 1 and nothing to board 0.
		vote(a, R.id.out_face_imga);
		FaceList.Face top = ranking(1).get(0);
		assertEquals(left.getId(), top.getId());
		assertEquals(1, top.getHot());
		assertEquals(0, ranking(0).get(0).getHot());
		FaceList.Face shown = tag(a, R.id.out_face_imga);
		// A new pair may be shown after the vote, so the expected hot depends on whether the left
		// slot still holds the voted face.
		assertEquals(shown.getId() == left.getId() ? "1℃ " : "0℃ ", text(a, R.id.imgahot));

		// Clicking the left face's area opens FriendInfo with the uploader passed as a serialized
		// User.
		a.findViewById(R.id.imgabigll).performClick();
		ShadowActivity sa = shadowOf(a);
		waitUntil(() -> sa.peekNextStartedActivity() != null);
		Intent profile = sa.getNextStartedActivity();
		assertEquals(FriendInfo.class.getName(), profile.getComponent().getClassName());
		assertEquals(uid, ((User) profile.getSerializableExtra("user")).getUid());

		// Two faces give four rows, because the list adds one row before the items and a footer
		// after them.
		ListView lv = openRanking(a).findViewById(R.id.out_two_listview);
		waitUntil(() -> lv.getAdapter().getCount() == 4);
		assertEquals(left.getName() + " 1℃ ", row(lv, 0));
		// The join button passes the current board to FacePub as the ggmm extra.
		a.findViewById(R.id.out_face_head_pub).performClick();
		assertEquals(1, sa.getNextStartedActivity().getIntExtra("ggmm", 0));
	}

	/**
	 * Once the last row is visible, the idle state is sent by hand to the list's own scroll
	 * listener, read from its private field, to start the next page load.
	 */
	private static void scrollToEnd(ListView lv) throws Exception {
		lv.setSelection(lv.getCount() - 1);
		waitUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(lv, "mOnScrollListener")).onScrollStateChanged(lv,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * A down at y 10, a move to y 400 and an up, 10 ms apart, form a pull-down gesture on the list
	 * that triggers a refresh.
	 */
	private static void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	private static OutFacePh openRanking(Activity from) {
		from.findViewById(R.id.out_face_ph).performClick();
		return Robolectric.buildActivity(OutFacePh.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/**
	 * Ranking entry i sits at adapter position i + 1, past the leading row; the result joins the
	 * title and the hot label with a space.
	 */
	private static String row(ListView lv, int i) {
		View v = lv.getAdapter().getView(i + 1, null, lv);
		return ((TextView) v.findViewById(R.id.two_listitem_title)).getText() + " "
				+ ((TextView) v.findViewById(R.id.two_listitem_type)).getText();
	}

	@Test
	public void rankingOfTheChosenBoardPagesTwentyAtATime() throws Exception {
		// 25 faces go on board 1 and one on board 0. The first page holds 20 of board 1's faces,
		// giving 22 rows with the two extra rows, plus the load-more footer.
		for (int i = 1; i <= 25; i++)
			join("男生" + i, 1, 5);
		join("女生", 0, 5);
		OutFacePh ph = openRanking(openPair(1));
		ListView lv = ph.findViewById(R.id.out_two_listview);
		waitUntil(() -> lv.getAdapter().getCount() == 22);
		assertEquals("男生1 0℃ ", row(lv, 0));
		assertEquals(ph.getString(R.string.load_more), text(ph, R.id.listview_foot_more));

		// Scrolling to the end loads the remaining 5, for 27 rows, and the footer then says the
		// list is full. Row 24 is the last seeded face, so faces with equal hot keep their seeding
		// order.
		scrollToEnd(lv);
		waitUntil(() -> lv.getAdapter().getCount() == 27);
		assertEquals("男生25 0℃ ", row(lv, 24));
		assertEquals(ph.getString(R.string.load_full), text(ph, R.id.listview_foot_more));
	}

	@Test
	public void aVoteChangesTheRanking() throws Exception {
		join("小美", 0, 5);
		join("小丽", 0, 5);
		OutFace a = openPair(0);
		OutFacePh ph = openRanking(a);
		ListView lv = ph.findViewById(R.id.out_two_listview);
		waitUntil(() -> lv.getAdapter().getCount() == 4);
		assertEquals("小美 0℃ ", row(lv, 0));

		// Votes for the face that ranked second, so a reload must change the order.
		int pick = tag(a, R.id.out_face_imga).getName().equals("小丽") ? R.id.out_face_imga : R.id.out_face_imgb;
		vote(a, pick);
		// A pull refresh reloads the ranking, after which the voted face is first with 1 hot.
		pull(lv);
		waitUntil(() -> row(lv, 0).startsWith("小丽"));
		assertEquals("小丽 1℃ ", row(lv, 0));
		assertEquals("小美 0℃ ", row(lv, 1));
	}

	@Test
	public void joinWithAPhotoKeepsADraftAndGoesToTheChosenBoard() throws Exception {
		User u = login("张三", "2011001");
		File pic = photo("me.png");
		OutFace face = Robolectric.buildActivity(OutFace.class, new Intent().putExtra("type", 1)).setup().get();
		// FacePub is opened from a board-1 OutFace; the same intent is reused below, so the second
		// screen also targets board 1.
		face.findViewById(R.id.out_face_head_pub).performClick();
		Intent open = shadowOf(face).getNextStartedActivity();
		FacePub draft = Robolectric.buildActivity(FacePub.class, open).setup().get();
		((EditText) draft.findViewById(R.id.out_face_pub_name)).setText("阿强");
		((EditText) draft.findViewById(R.id.out_face_pub_info)).setText("爱打球");
		draft.findViewById(R.id.out_face_pub_addimg).performClick();
		// Item 0 of the add-image dialog starts a picker for result, and the reply carries the
		// photo's file URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(draft).getNextStartedActivityForResult();
		shadowOf(draft).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		waitUntil(() -> draft.findViewById(R.id.out_face_pub_pic).getVisibility() == View.VISIBLE);
		// After finishing, a new FacePub built from the same intent must restore the typed name
		// and the photo from the draft.
		draft.finish();

		FacePub pub = Robolectric.buildActivity(FacePub.class, open).setup().get();
		assertEquals("阿强", text(pub, R.id.out_face_pub_name));
		assertEquals(View.VISIBLE, pub.findViewById(R.id.out_face_pub_pic).getVisibility());
		pub.findViewById(R.id.two_pub_publish).performClick();
		waitUntil(() -> pub.isFinishing());
		assertEquals("参加成功", ShadowToast.getTextOfLatestToast());
		// Board 0 stays empty. The face lands on board 1 with the logged-in uid, and its image URL
		// serves exactly the picked file's bytes.
		assertEquals(0, ranking(0).size());
		FaceList.Face f = ranking(1).get(0);
		assertEquals("阿强 爱打球 " + u.getUid(), f.getName() + " " + f.getInfo() + " " + f.getUserid());
		assertArrayEquals(Files.readAllBytes(pic.toPath()), new URL(f.getMimg()).openStream().readAllBytes());
		// Both draft properties are cleared after a successful join.
		assertEquals(null, app.getProperty("face_pup_temp_name"));
		assertEquals(null, app.getProperty("temp_face_image"));
	}

	@Test
	public void reportThePhotoOfThePair() throws Exception {
		int uid = login("张三", "2011001").getUid();
		join("小美", 0, uid);
		join("小丽", 0, uid);
		OutFace a = openPair(0);
		a.findViewById(R.id.out_face_ts).performClick();
		FaceTs ts = Robolectric.buildActivity(FaceTs.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((RadioButton) ts.findViewById(R.id.out_face_ts_timgb)).setChecked(true);
		((RadioButton) ts.findViewById(R.id.out_face_ts_bkx)).setChecked(true);
		((EditText) ts.findViewById(R.id.out_face_ts_content)).setText("网上的图");
		// With the second photo and a reason checked, the stored report holds the reporter, that
		// photo's id, the reason's code and label, and the typed text.
		ts.findViewById(R.id.two_pub_publish).performClick();
		waitUntil(() -> ts.isFinishing());
		assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
		JSONObject r = faceApi().reports.get(0);
		assertEquals(uid + " " + tag(a, R.id.out_face_imgb).getId() + " 3 不可信 网上的图", r.getString("uid") + " "
				+ r.getString("faceid") + " " + r.getString("type") + " " + r.getString("typetext") + " "
				+ r.getString("content"));
	}

	/**
	 * Asserts that the next queued launch is the login screen.
	 */
	private static void assertLoginAsked(Activity a) {
		assertEquals(PageLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusalsWithoutNamePhotoReasonOrLogin() throws Exception {
		// Checks run in order: name, then photo, then login. Each refusal shows its own toast.
		FacePub pub = Robolectric.buildActivity(FacePub.class).setup().get();
		View send = pub.findViewById(R.id.two_pub_publish);
		send.performClick();
		assertEquals("请输入你的名字", ShadowToast.getTextOfLatestToast());
		((EditText) pub.findViewById(R.id.out_face_pub_name)).setText("阿强");
		send.performClick();
		assertEquals("请添加一张图片", ShadowToast.getTextOfLatestToast());
		// Setting temp_face_image and building a new screen gets past the name and photo checks
		// without typing again, so the refusal this time is the login request.
		app.setProperty("temp_face_image", photo("me.png").getPath());
		pub = Robolectric.buildActivity(FacePub.class).setup().get();
		pub.findViewById(R.id.two_pub_publish).performClick();
		assertLoginAsked(pub);

		join("小美", 0, 5);
		join("小丽", 0, 5);
		OutFace a = openPair(0);
		a.findViewById(R.id.out_face_ts).performClick();
		FaceTs ts = Robolectric.buildActivity(FaceTs.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// FaceTs refuses when no reason is checked, then asks for a login when a reason is checked
		// but no one is logged in. Neither path removes a face or stores a report.
		ts.findViewById(R.id.two_pub_publish).performClick();
		assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
		((RadioButton) ts.findViewById(R.id.out_face_ts_qt)).setChecked(true);
		ts.findViewById(R.id.two_pub_publish).performClick();
		assertLoginAsked(ts);
		assertEquals(2, ranking(0).size());
		assertTrue(faceApi().reports.isEmpty());
	}
}
