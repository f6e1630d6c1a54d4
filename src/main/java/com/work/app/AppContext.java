/*
 * Keeps app-wide settings and login state in the private app_config preferences and exposes one
 * method per server call. On startup onCreate creates the location client, starts push and
 * restores loginUid from the stored uid. saveLoginInfo and cleanLoginInfo keep the login and
 * loginUid fields in step with the stored keys. Each network method packs key/value pairs through
 * params, sends them with get or post (which delegate to ApiClient), and hands the response text
 * to a bean's parse method inside parse, which turns failures into AppException. Several requests
 * read the cached loginUid, so they reflect whoever is logged in at call time.
 */
package com.work.app;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.work.app.api.ApiClient;
import com.work.app.bean.FaceList;
import com.work.app.bean.LBookList;
import com.work.app.bean.Lost;
import com.work.app.bean.LostList;
import com.work.app.bean.Mass;
import com.work.app.bean.MemList;
import com.work.app.bean.MyMass;
import com.work.app.bean.Qiu;
import com.work.app.bean.QiuCommentList;
import com.work.app.bean.Result;
import com.work.app.bean.ScheduleList;
import com.work.app.bean.SearchMass;
import com.work.app.bean.Service;
import com.work.app.bean.ServiceList;
import com.work.app.bean.ShoolKeiBiaoBean;
import com.work.app.bean.Two;
import com.work.app.bean.TwoList;
import com.work.app.bean.User;
import com.work.app.bean.UserInformation;
import com.work.app.bean.WorkURLs;
import com.work.app.bean.shool.CjList;
import com.work.app.bean.shool.DjksList;
import com.work.app.bean.shool.JwcNewsList;
import com.work.app.bean.shool.KcList;
import com.work.app.bean.shool.KsapList;
import com.work.app.bean.shool.TeachingClass;
import com.work.app.common.JSONHelper;
import com.work.app.common.StringUtils;

/**
 * 全局应用程序类：用于保存和调用全局应用配置及访问网络数据
 */
public class AppContext extends Application {

	/**
	 * Sent as pageSize by the paged list requests below: the lost, second-hand, service, face and
	 * mem lists.
	 */
	public static final int PAGE_SIZE = 20;// 默认分页大小

	private static final String CONF_SOUND = "perf_voice";
	private static final String CONF_KEBIAO_XH = "kebiao_xh";
	private static final String CONF_KEBIAO_ALERT = "kebiao_alert";

	/**
	 * login and loginUid are the in-memory copy of the stored user.uid. onCreate, saveLoginInfo
	 * and cleanLoginInfo are the only code that changes them.
	 */
	private boolean login = false; // 登录状态
	private int loginUid = 0; // 登录用户的id
	/**
	 * Cached student number for the timetable. inituserKebiao reloads it from preferences and
	 * saveKebiaoInfo sets it.
	 */
	private String kebiaoxh = "";// 课表学号

	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// The location client is created once here and shared through the public field.
		mLocationClient = new LocationClient(this);
		JPushInterface.init(this);
		// A stored uid above 0 counts as logged in. With no stored uid, toInt falls back to 0 and
		// the app starts logged out.
		User user = getLoginInfo();
		if (user.getUid() > 0) {
			login = true;
			loginUid = user.getUid();
		}
	}

	/**
	 * 判断当前版本是否兼容目标版本的方法
	 */
	public static boolean isMethodsCompat(int versionCode) {
		// True when the running API level is at least versionCode, e.g. SDK_INT 21 with
		// versionCode 19 gives true.
		return Build.VERSION.SDK_INT >= versionCode;
	}

	public boolean isLogin() {
		return login;
	}

	public int getLoginUid() {
		return loginUid;
	}

	private SharedPreferences getConfig() {
		// All properties live in one private preferences file named app_config.
		return getSharedPreferences("app_config", MODE_PRIVATE);
	}

	public String getProperty(String key) {
		// Returns null when the key was never set.
		return getConfig().getString(key, null);
	}

	public void setProperty(String key, String value) {
		// commit writes synchronously, so the value is stored by the time this returns.
		getConfig().edit().putString(key, value).commit();
	}

	/**
	 * All removals go through one editor and one commit, so they are applied together.
	 */
	public void removeProperty(String... keys) {
		SharedPreferences.Editor editor = getConfig().edit();
		for (String key : keys)
			editor.remove(key);
		editor.commit();
	}

	/**
	 * 是否发出提示音
	 */
	public boolean isAppSound() {
		// Sound is on by default: a missing or empty value gives true. Otherwise the text is
		// parsed, so "false" or any text other than "true" turns it off.
		String perf_voice = getProperty(CONF_SOUND);
		return StringUtils.isEmpty(perf_voice) || Boolean.parseBoolean(perf_voice);
	}

	public void setConfigSound(boolean b) {
		setProperty(CONF_SOUND, String.valueOf(b));
	}

	/**
	 * 保存登录信息
	 */
	public void saveLoginInfo(final User user) {
		// The in-memory fields change first. Each of the five properties is then committed
		// separately.
		this.loginUid = user.getUid();
		this.login = true;
		setProperty("user.uid", String.valueOf(user.getUid()));
		setProperty("user.name", user.getName());
		setProperty("user.account", user.getAccount());
		setProperty("user.pwd", user.getPwd());
		setProperty("user.isRememberMe", String.valueOf(user.isRememberMe()));
	}

	/**
	 * 清除登录信息
	 */
	public void cleanLoginInfo() {
		this.loginUid = 0;
		this.login = false;
		// user.account is not in this list, so after logout getLoginInfo still returns the last
		// account while uid falls back to 0.
		removeProperty("user.uid", "user.name", "user.pwd", "user.isRememberMe");
	}

	/**
	 * 获取登录信息
	 */
	public User getLoginInfo() {
		User user = new User();
		// A missing or non-numeric uid becomes 0, which onCreate reads as logged out. Missing
		// strings come back null, and a missing remember flag parses to false.
		user.setUid(StringUtils.toInt(getProperty("user.uid"), 0));
		user.setName(getProperty("user.name"));
		user.setAccount(getProperty("user.account"));
		user.setPwd(getProperty("user.pwd"));
		user.setRememberMe(Boolean.parseBoolean(getProperty("user.isRememberMe")));
		return user;
	}

	public void inituserKebiao() {
		// getProperty returns null for a number that was never saved; it is replaced by "" so
		// callers get an empty string instead.
		kebiaoxh = getProperty(CONF_KEBIAO_XH);
		if (kebiaoxh == null)
			kebiaoxh = "";
	}

	public String getKebiaoxh() {
		// Reloads from preferences on every call, so it also picks up a value stored through
		// setProperty.
		inituserKebiao();
		return kebiaoxh;
	}

	public void saveKebiaoInfo(String xh) {
		setProperty(CONF_KEBIAO_XH, xh);
		kebiaoxh = xh;
	}

	public boolean isAlertKebiao() {
		// The alert is off by default, because a missing value parses to false.
		return Boolean.parseBoolean(getProperty(CONF_KEBIAO_ALERT));
	}

	public void setConfigkeBiao(boolean b) {
		setProperty(CONF_KEBIAO_ALERT, String.valueOf(b));
	}

	/**
	 * Turns alternating key, value arguments into a map. kv must have an even length with a String
	 * at each key slot. Pairs with a null value are dropped, e.g. ("a", 1, "b", null) gives {a=1}.
	 * A HashMap keeps no order, so parameters are not sent in call order.
	 */
	private static Map<String, Object> params(Object... kv) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				params.put((String) kv[i], kv[i + 1]);
		return params;
	}

	private static String get(String url, Object... kv) throws AppException {
		// ApiClient._MakeURL appends the pairs to url as a query string.
		return ApiClient.http_get(ApiClient._MakeURL(url, params(kv)));
	}

	private static String post(String url, Object... kv) throws AppException {
		// A null file map makes ApiClient send a form-encoded body.
		return ApiClient.http_post(url, params(kv), null);
	}

	/**
	 * Numbers image parts by array position starting at 1. Null slots are skipped without
	 * renumbering, e.g. [a, null, b] yields img1=a and img3=b. A null array gives an empty map,
	 * which ApiClient sends as a plain form.
	 */
	private static Map<String, File> images(File[] files) {
		Map<String, File> map = new HashMap<String, File>();
		if (files != null)
			for (int i = 0; i < files.length; i++)
				if (files[i] != null)
					map.put("img" + (i + 1), files[i]);
		return map;
	}

	/**
	 * 把解析异常包装成AppException
	 */
	private interface Parser<T> {
		/**
		 * Lets each call pass a bean's parse method, or a lambda, that may throw any of these
		 * checked exceptions.
		 */
		T parse(String s) throws IOException, AppException, JSONException;
	}

	/**
	 * AppException passes through unchanged. IOException becomes a network error, and anything
	 * else, including JSONException and runtime exceptions from the parser, becomes an xml error.
	 * The AppException catch must stay first, or the general catch would rewrap it.
	 */
	private static <T> T parse(String s, Parser<T> p) throws AppException {
		try {
			return p.parse(s);
		} catch (AppException e) {
			throw e;
		} catch (IOException e) {
			throw AppException.network(e);
		} catch (Exception e) {
			throw AppException.xml(e);
		}
	}

	// 用户
	public User loginVerify(String account, String pwd) throws AppException {
		// Account and password go as form fields in the POST body, and the response is parsed into
		// a User.
		return parse(post(WorkURLs.LOGIN_VALIDATE_HTTP, "account", account, "pwd", pwd), User::parse);
	}

	public User userThreeLogin(String nickname, String icon, String gender, String type, String openid, String snsurl)
			throws AppException {
		return parse(post(WorkURLs.USER_THREELOGIN, "nickname", nickname, "icon", icon, "gender", gender, "type", type,
				"openid", openid, "snsurl", snsurl), User::parse);
	}

	public Result register(String name, String xh, String pwd) throws AppException {
		return parse(post(WorkURLs.USER_REGISTER, "name", name, "xh", xh, "pwd", pwd), Result::parse);
	}

	public UserInformation getUserInformation(int uid) throws AppException {
		// loginuid sends the cached id of the current user alongside the uid being viewed; it is 0
		// when nobody is logged in.
		return parse(get(WorkURLs.USER_INFORMATION, "uid", uid, "loginuid", loginUid), UserInformation::parse);
	}

	public Result pubMessage(int uid, int receiver, String content) throws AppException {
		return parse(post(WorkURLs.MESSAGE_PUB, "uid", uid, "receiver", receiver, "content", content), Result::parse);
	}

	public Result addFavorite(int uid, int objid, String type, String title) throws AppException {
		return parse(post(WorkURLs.FAVORITE_ADD, "uid", uid, "objid", objid, "type", type, "title", title), Result::parse);
	}

	public Result delFavoriteByType(int uid, int objid, String type) throws AppException {
		return parse(post(WorkURLs.FAVORITE_DELBYTYPE, "uid", uid, "objid", objid, "type", type), Result::parse);
	}

	// 失物招领
	public LostList getLostList(int flag, int pageIndex, boolean isRefresh) throws AppException {
		// Flag and page come from the caller, while uid is always the cached loginUid.
		return parse(get(WorkURLs.LOST_LIST, "flag", flag, "uid", loginUid, "pageIndex", pageIndex, "pageSize", PAGE_SIZE),
				LostList::parse);
	}

	public Result delLost(int uid, int id) throws AppException {
		return parse(post(WorkURLs.LOST_DELETE, "uid", uid, "id", id), Result::parse);
	}

	public Result pubLost(Lost lost) throws AppException {
		// Calls ApiClient.http_post directly so the attached images can be sent. With no image
		// files, images() returns an empty map and the post falls back to a form body. Null
		// fields, such as an absent qq, are left out by params.
		return parse(ApiClient.http_post(WorkURLs.LOST_PUB, params("uid", lost.getUser().getUid(), "title", lost.getTitle(),
				"flag", lost.getFlag(), "linkman", lost.getLinkman(), "phone", lost.getPhone(), "sphone", lost.getSphone(),
				"type", lost.getType(), "path", lost.getLostpath(), "losttime", lost.getLosttime(), "qq", lost.getQq(),
				"context", lost.getDeclare()), images(lost.getImageFiles())), Result::parse);
	}

	// 二手
	public TwoList getTwoList(int flag, int pageIndex, boolean isRefresh) throws AppException {
		return parse(get(WorkURLs.TWO_LIST, "flag", flag, "uid", loginUid, "pageIndex", pageIndex, "pageSize", PAGE_SIZE),
				TwoList::parse);
	}

	public Result delTwo(int uid, int id) throws AppException {
		return parse(post(WorkURLs.TWO_DELETE, "uid", uid, "id", id), Result::parse);
	}

	public Result pubTwo(Two two) throws AppException {
		// Same path as pubLost: the fields plus one img part for each non-null image file.
		return parse(ApiClient.http_post(WorkURLs.TWO_PUB, params("uid", two.getUser().getUid(), "title", two.getTitle(),
				"flag", two.getFlag(), "linkman", two.getLinkman(), "phone", two.getPhone(), "sphone", two.getSphone(),
				"price", two.getPrice(), "type", two.getType(), "newold", two.getNewold(), "context", two.getDeclare()),
				images(two.getImageFiles())), Result::parse);
	}

	// 兼职、租房
	public ServiceList getServiceList(int catalog, int pageIndex, boolean isRefresh) throws AppException {
		// Unlike the lost and second-hand lists, no uid is sent.
		return parse(get(WorkURLs.SERVICE_LIST, "catalog", catalog, "pageIndex", pageIndex, "pageSize", PAGE_SIZE),
				ServiceList::parse);
	}

	public Result delWork(int uid, int id) throws AppException {
		return parse(post(WorkURLs.WORK_DELETE, "uid", uid, "id", id), Result::parse);
	}

	public Result pubHouse(Service s) throws AppException {
		return parse(post(WorkURLs.HOUSE_PUB, "uid", s.getUser().getUid(), "title", s.getTitle(), "content", s.getContent(),
				"linkman", s.getLinkman(), "phone", s.getPhone(), "sphone", s.getSphone(), "otherscontent",
				s.getOtherscontent(), "otherfoot", s.getOtherfoot()), Result::parse);
	}

	public Result pubWork(Service s) throws AppException {
		return parse(post(WorkURLs.WORK_PUB, "uid", s.getUser().getUid(), "title", s.getTitle(), "content", s.getContent(),
				"linkman", s.getLinkman(), "phone", s.getPhone(), "sphone", s.getSphone(), "workspath", s.getWorkspath(),
				"worknum", s.getWorknum(), "workgender", s.getWorkgender(), "workmoney", s.getWorkmoney(), "workcompany",
				s.getWorkcompany()), Result::parse);
	}

	// 靓图
	public FaceList getFaceList(int ggmm, int action, int a, int b) throws AppException {
		return parse(get(WorkURLs.FACE_INDEX, "ggmm", ggmm, "action", action, "a", a, "b", b, "pageSize", PAGE_SIZE),
				FaceList::parse);
	}

	public Result pubFace(FaceList.Face face, int ggmm) throws AppException {
		// Only one image is sent, under the part name img. Without it the map stays empty and the
		// post is a form body.
		Map<String, File> files = new HashMap<String, File>();
		if (face.getImageFile() != null)
			files.put("img", face.getImageFile());
		return parse(ApiClient.http_post(WorkURLs.FACE_PUB, params("uid", face.getUserid(), "name", face.getName(),
				"info", face.getInfo(), "ggmm", ggmm), files), Result::parse);
	}

	public Result pubFaceTs(int uid, int faceid, int type, String typetext, String content) throws AppException {
		return parse(post(WorkURLs.FACE_TS, "uid", uid, "faceid", faceid, "type", type, "typetext", typetext, "content",
				content), Result::parse);
	}

	// 快递、社团
	public MemList getMemList(int catalog, int pageIndex, boolean isRefresh) throws AppException {
		return parse(get(WorkURLs.MEM_LIST, "catalog", catalog, "pageIndex", pageIndex, "pageSize", PAGE_SIZE),
				MemList::parse);
	}

	public SearchMass searchMass(String key) throws AppException {
		return parse(get(WorkURLs.MASS_SEARCH, "key", key), SearchMass::parse);
	}

	public MyMass getMassList() throws AppException {
		// Lists the associations of the cached loginUid.
		return parse(get(WorkURLs.MASS_LIST, "uid", loginUid), MyMass::parse);
	}

	public Mass getMassDetail(int id) throws AppException {
		return parse(get(WorkURLs.MASS_LIST, "id", id), Mass::parse);
	}

	public Result pubMass(int uid, String name, String phone, String info) throws AppException {
		return parse(post(WorkURLs.MASS_ADDMASS, "uid", uid, "name", name, "phone", phone, "info", info), Result::parse);
	}

	// 糗事
	public List<Qiu> getQiuList(int page) throws AppException {
		// The page number is appended directly to QIU_LIST. The response is a JSON object whose
		// items array is parsed element by element, so the list keeps the server's order.
		return parse(ApiClient.http_get(WorkURLs.QIU_LIST + page), s -> {
			List<Qiu> list = new ArrayList<Qiu>();
			JSONArray items = new JSONObject(s).getJSONArray("items");
			for (int i = 0; i < items.length(); i++)
				list.add(Qiu.parse(items.getString(i)));
			return list;
		});
	}

	public QiuCommentList getQiuCommentList(int id, int pageIndex, boolean isRefresh) throws AppException {
		// The {id} placeholder takes the post id and the page number follows it. pageIndex counts
		// from 0 here, so pageIndex 0 requests page 1.
		return parse(ApiClient.http_get(WorkURLs.Qiu_COMM.replace("{id}", String.valueOf(id)) + (pageIndex + 1)),
				QiuCommentList::parse);
	}

	// 学校
	public ScheduleList getKeBiao(String xh, boolean isRefresh) throws AppException {
		// JSONHelper first maps the timetable JSON to TeachingClass objects, which
		// ShoolKeiBiaoBean.parse then turns into the ScheduleList.
		return parse(ApiClient.http_get(WorkURLs.SHOOL_KEBIAO + xh),
				s -> ShoolKeiBiaoBean.parse(JSONHelper.parseArray(s, TeachingClass.class)));
	}

	public KcList getKc(String xh, boolean isRefresh) throws AppException {
		// This and the school queries after it append the student number to a fixed URL and parse
		// the whole response with the matching list bean.
		return parse(ApiClient.http_get(WorkURLs.SHOOL_KC + xh), KcList::parse);
	}

	public KsapList getKsap(String xh, boolean isRefresh) throws AppException {
		return parse(ApiClient.http_get(WorkURLs.SHOOL_KSAP + xh), KsapList::parse);
	}

	public CjList getCj(String xh, boolean isRefresh) throws AppException {
		return parse(ApiClient.http_get(WorkURLs.SHOOL_CJ + xh), CjList::parse);
	}

	public DjksList getDjks(String xh, boolean isRefresh) throws AppException {
		return parse(ApiClient.http_get(WorkURLs.SHOOL_DJKS + xh), DjksList::parse);
	}

	public JwcNewsList getJwcnews(String xh, boolean isRefresh) throws AppException {
		return parse(ApiClient.http_get(WorkURLs.SHOOL_TZ + xh), JwcNewsList::parse);
	}

	public LBookList getLBookList(String title, boolean hasnext, String nextpage, boolean isRefresh)
			throws AppException {
		// The {title} placeholder gets the URL-encoded title. When hasnext is true, "&page=" plus
		// nextpage is appended. The resulting string goes to LBookList.parse.
		return parse(WorkURLs.LBOOK.replace("{title}", URLEncoder.encode(title)) + (hasnext ? "&page=" + nextpage : ""),
				LBookList::parse);
	}
}
