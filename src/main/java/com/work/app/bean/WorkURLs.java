/*
 * Holds the fixed endpoint addresses the app calls, and turns a link into a small routing record.
 * Most endpoint strings are built once, when the class loads, by appending an action name to one
 * shared API base; a few point to outside sites or end in an open query parameter for the caller
 * to append. parseURL is the entry point. It adds a scheme if there is none, accepts only links on
 * WORK_URL_HOST or its subdomains, and maps the pair of c and a query parameters to one of the
 * URL_OBJ_TYPE codes. It stores that code in objType, with an id or key beside it, and returns
 * null for empty input, a foreign host or any exception.
 */
package com.work.app.bean;

import com.work.app.common.StringUtils;
import com.work.app.common.UrlUtils;

import java.io.Serializable;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Only the four bean fields below belong to an instance; every address and type code is static and
 * shared.
 */
public class WorkURLs implements Serializable {
	//主机
	public final static String HOST = "www.campusapp.example/api/index.php";
	public final static String RHOST = "www.campusapp.example";
	private final static String URL_API_HOST = "http://" + HOST +"/";
	private final static String URL_SPLITTER = "/";
	private final static String URL_UNDERLINE = "_";
	
	
	//http、https 前缀
	public final static String HTTP = "http://";
	public final static String HTTPS = "https://";
	
	// 部分网址
	public final static String WORK_URL_HOST = "linkhub.example";
	
	public final static String MY_INFORMATION = URL_API_HOST
			+ "user-my";
	public final static String LOGIN_VALIDATE_HTTP = URL_API_HOST
			+ "user-login";
	/**
	 * Built from HTTPS and HOST rather than URL_API_HOST, so it reaches the same user-login path
	 * as LOGIN_VALIDATE_HTTP but over https.
	 */
	public final static String LOGIN_VALIDATE_HTTPS = HTTPS + HOST
			+ URL_SPLITTER + "user-login";
	// 系统信息
	public final static String UPDATE_VERSION = HTTP + RHOST + "/mobile/AppVersion.xml";
	/**
	 * Points to the same AppVersion.xml file name as UPDATE_VERSION, on a different host.
	 */
	public final static String UPDATE_VERSION_BACK = "http://updates.mirror.example/mobile/AppVersion.xml";

	// 资讯信息
	public final static String NEWS_LIST = URL_API_HOST
			+ "news-index";
	public final static String NEWS_DETAIL = URL_API_HOST
			+ "news-detail";
	//动态列表
	public final static String TWEET_LIST = URL_API_HOST
			+ "tweet-index";
	public final static String TWEET_DETAIL = URL_API_HOST
			+ "tweet-detail";
	public final static String TWEET_PUB = URL_API_HOST
			+ "tweet-pub";
	public final static String TWEET_DELETE = URL_API_HOST
			+ "tweet-delete";
	
	//所有用户相关
	public final static String USER_INFORMATION = URL_API_HOST
			+ "user-information";
	public final static String USER_REGISTER = URL_API_HOST
			+ "user-register";
	public final static String USER_THREELOGIN = URL_API_HOST
			+ "user-openlogin";
	public final static String USER_UPFACE = URL_API_HOST
			+ "user-upface";
	public final static String USER_UPDATE = URL_API_HOST
			+ "user-update";
	public final static String USER_UPDATEHOME = URL_API_HOST
			+ "user-updatehome";
	public final static String USER_UPDATERELATION = URL_API_HOST
			+ "user-updaterelation";	
	public final static String USER_NOTICE = URL_API_HOST 
			+ "notice-getnotices";
	public final static String USER_CNAME = URL_API_HOST
			+ "user-updatename";
	public final static String USER_CPASS = URL_API_HOST
			+ "user-cpass";
	public final static String USER_CXH = URL_API_HOST
			+ "user-updatexh";	
	
	//地理位置信息
	public final static String LOCATION = URL_API_HOST 
			+ "location-up";
	public final static String LOCATIONHASNOTOCE = URL_API_HOST
			+ "location-upno";
	
	//我的朋友
	public static final String FAVORITE_LIST = URL_API_HOST
			+ "coll-index";
	public static final String FAVORITE_ADD = URL_API_HOST
			+ "coll-pub";
	public static final String FAVORITE_DELETE =  URL_API_HOST
			+ "coll-delete";
	public static final String FAVORITE_DELBYTYPE = URL_API_HOST
			+ "coll-delbytype";
	public static final String FRIENDS_LIST =  URL_API_HOST
			+ "fan-index";
	
	//私信列表
	public static final String MESSAGE_LIST = URL_API_HOST
			+ "message-index";
	public static final String MESSAGE_PUB =  URL_API_HOST
			+ "message-pub";
	public static final String MESSAGE_DELETE =  URL_API_HOST 
			+ "message-delete";

	//二手交易
	public static final String TWO_LIST = URL_API_HOST 
			+ "two-index";
	public static final String TWO_PUB = URL_API_HOST 
			+ "two-pub";
	public static final String TWO_DELETE = URL_API_HOST 
			+ "two-delete";
	//失物招领列表
	public static final String LOST_LIST = URL_API_HOST 
			+ "lost-index";
	public static final String LOST_PUB = URL_API_HOST 
			+ "lost-pub";
	public static final String LOST_DELETE = URL_API_HOST 
			+ "lost-delete";
	
	//兼职
	public static final String SERVICE_LIST = URL_API_HOST 
			+ "service-index";
	public static final String WORK_PUB = URL_API_HOST 
			+ "service-pubwork";
	public static final String WORK_DELETE = URL_API_HOST 
			+ "service-workdelete";
	public static final String HOUSE_PUB = URL_API_HOST 
			+ "service-pubhouse";
	
	//面对面
	public static final String FACE_INDEX = URL_API_HOST 
			+ "face-index";
	public static final String FACE_PUB = URL_API_HOST 
			+ "face-pub";
	public static final String FACE_TS = URL_API_HOST 
			+ "face-ts";
	
	public static final String XH_RZ = URL_API_HOST 
			+ "userrz-index";
	//快递信息
	public static final String MEM_LIST = URL_API_HOST 
			+ "mem-index";
	public static final String MEM_DELETE = URL_API_HOST 
			+ "mem-delete";
	public static final String MEM_PUB = URL_API_HOST 
			+ "mem-pub";
	public static final String MASS_LIST = URL_API_HOST 
			+ "mass-index";
	public static final String MASS_SEARCH = URL_API_HOST 
			+ "mass-search";
	public static final String MASS_ADDMASS = URL_API_HOST 
			+ "mass-addmass";
	public static final String MASS_UP = URL_API_HOST 
			+ "mass-up";
	//评论信息
	public static final String COMMENT_LIST = URL_API_HOST
			+ "comm-index";
	public static final String COMMENT_PUB = URL_API_HOST
			+ "comm-pub";
	public static final String COMMENT_DELETE = URL_API_HOST
			+ "comm-delete";
	public static final String COMMENT_REPLY = URL_API_HOST
			+ "comm-reply";
	//清通知
	public static final String NOTICE_CLEAR = URL_API_HOST 
			+ "notice-clear";
	//校园功能相关
	public static final String KEBIAO = "http://sc.jwc.zjxu.edu.cn/public/xskbcx.asp?xh=";
	/**
	 * The {title} token is a literal placeholder inside the query string; nothing in this class
	 * replaces it.
	 */
	public static final String LBOOK = "http://203.0.113.10/opac/openlink.php?strSearchType=title&historyCount=1&strText={title}&x=27&y=18&doctype=ALL&match_flag=forward&displaypg=100&sort=CATA_DATE&orderby=desc&showmode=list&location=ALL";
	/**
	 * Each of these SHOOL endpoints ends in "?xh=", so a value appended directly becomes the xh
	 * query parameter, e.g. SHOOL_CJ + value.
	 */
	public static final String SHOOL_KEBIAO = URL_API_HOST 
			+ "shool-getkb?xh=";
	public static final String SHOOL_KC = URL_API_HOST 
			+ "shool-getkc?xh=";
	public static final String SHOOL_KSAP = URL_API_HOST 
			+ "shool-getksap?xh=";
	public static final String SHOOL_CJ = URL_API_HOST 
			+ "shool-getcj?xh=";
	public static final String SHOOL_DJKS = URL_API_HOST 
			+ "shool-getdjks?xh=";
	public static final String SHOOL_TZ = URL_API_HOST 
			+ "shool-gettz?xh=";
	//趣图推荐
	public static final String QIU_LIST = "http://m2.qiushibaike.com/article/list/suggest?page=";
	/**
	 * Like QIU_LIST this ends in "page=" for a page number to be appended, and it also holds a
	 * literal {id} placeholder in its path.
	 */
	public static final String Qiu_COMM = "http://m2.qiushibaike.com/article/{id}/comments?count=20&page=";
	public static final String Qiu_GET = URL_API_HOST 
			+ "qiu-index";
	//活动
	public static final String ACTIVE_LIST = URL_API_HOST 
			+ "active-index";
	//外卖
	public static final String TAKEOUT_RAND = URL_API_HOST 
			+ "takeout-rand";
	//外图鉴
	public static final String WAIMEI = "http://www.baidu.com";
	//搜搜索
	public static final String OUT_SEARCH = URL_API_HOST 
			+ "search-index";
	//电商人
	public static final String DIANSHANREN = "http://m.dianshangren.cn/";
	public static final String MOPLIST = "http://3g.mop.com/api/client/subject/hot.xml?boardId=0&page=";
	
	/**
	 * The codes are written in hex, so 0x10 is 16, not 10, and 0x0A to 0x0F are unused;
	 * USER_CENTER is 0, the same as the default of the objType field.
	 */
	public final static int URL_OBJ_TYPE_USER_CENTER = 0x00;
	
	public final static int URL_OBJ_TYPE_MYFRIEND_INDEX = 0x01;
	public final static int URL_OBJ_TYPE_MYFRIEND_SIDE = 0x02;
	public final static int URL_OBJ_TYPE_MYFRIEND_HOME = 0x03;
	public final static int URL_OBJ_TYPE_MYFRIEND_PHONE = 0x04;
	public final static int URL_OBJ_TYPE_MYFRIEND_BIRTHDAY = 0x05;
	public final static int URL_OBJ_TYPE_USRE_CXH = 0x06;
	public final static int URL_OBJ_TYPE_USRE_CNAME = 0x07;
	public final static int URL_OBJ_TYPE_USRE_CPASS = 0x08;
	public final static int URL_OBJ_TYPE_USRE_COTHER = 0x09;
	/**
	 * The codes are compared only as ints, so a new code must differ from every value in this
	 * list; 0x14 sits between TWEET_DETAILS (0x13) and BBS_ADDWORK (0x15) numerically.
	 */
	public final static int URL_OBJ_TYPE_CALL_PHONE = 0x14;
	public final static int URL_OBJ_TYPE_MYFRIEND_CLASS = 0x10;
	
	public final static int URL_OBJ_TYPE_OTHER = 0x11;
	
	public final static int URL_OBJ_TYPE_TWEET_PUP = 0x12;
	public final static int URL_OBJ_TYPE_TWEET_DETAILS = 0x13;
	
	public final static int URL_OBJ_TYPE_OUT_FACE = 0x33;
	public final static int URL_OBJ_TYPE_SEARCH_INDEX = 0x51;
	

	
	public final static int URL_OBJ_TYPE_SHAREAPP_INDEX = 0x31;
	public final static int URL_OBJ_TYPE_FACEMESH_DOIT = 0x30;
	public final static int URL_OBJ_TYPE_FACEMESH_PH = 0x29;
	
	public final static int URL_OBJ_TYPE_SHOOLAPP_KEBIAO = 0x23;
	public final static int URL_OBJ_TYPE_SHOOLAPP_KC = 0x24;
	public final static int URL_OBJ_TYPE_SHOOLAPP_KSAP = 0x25;
	public final static int URL_OBJ_TYPE_SHOOLAPP_CJ = 0x26;
	public final static int URL_OBJ_TYPE_SHOOLAPP_DJKS = 0x27;
	public final static int URL_OBJ_TYPE_SHOOLAPP_TZ = 0x28;
	
	public final static int URL_OBJ_TYPE_BBS_ADDWORK = 0x15;
	public final static int URL_OBJ_TYPE_BBS_ADDLOST = 0x16;
	public final static int URL_OBJ_TYPE_BBS_ADDTWO = 0x17;
	public final static int URL_OBJ_TYPE_BBS_ADDHOUSE = 0x18;
	public final static int URL_OBJ_TYPE_BBS_DNEWS = 0x19;
	//免费
	public final static int URL_OBJ_TYPE_BBS_WORK = 0x20;
	public final static int URL_OBJ_TYPE_BBS_LOST = 0x21;
	public final static int URL_OBJ_TYPE_BBS_TWO = 0x22;
	//出租
	public final static int URL_OBJ_TYPE_BBS_HOUSE = 0x32;
	
	public final static int URL_OBJ_TYPE_BBS_WAIMEI = 0x50;
	public final static int URL_OBJ_TYPE_BBS_ZKTD = 0x52;

	
	/**
	 * parseURL never sets phoneNum, so it stays empty unless setPhoneNum is called.
	 */
	private String phoneNum = "";
	private int objId;
	private String objKey = "";
	/**
	 * A new instance reads as URL_OBJ_TYPE_USER_CENTER until setObjType runs, because an int field
	 * defaults to 0.
	 */
	private int objType;
	
	
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public int getObjId() {
		return objId;
	}
	public void setObjId(int objId) {
		this.objId = objId;
	}
	public String getObjKey() {
		return objKey;
	}
	public void setObjKey(String objKey) {
		this.objKey = objKey;
	}
	public int getObjType() {
		return objType;
	}
	public void setObjType(int objType) {
		this.objType = objType;
	}
	
	/**
	 * 识别出地址内容
	 */
	public static final WorkURLs parseURL(String path) {
		// An empty path returns null before any parsing; every other outcome is decided inside the
		// try block below.
		if (StringUtils.isEmpty(path))
			return null;
		
		WorkURLs urls = null;
		
		path = formatURL(path);
		
		try {
			URL url = new URL(path);
			
			//域名
			String host = url.getHost();
			// The leading dot makes the suffix match whole labels: "m.linkhub.example" is accepted
			// and "xlinkhub.example" is not; for any other host urls stays null and null is
			// returned.
			if(host.equals(WORK_URL_HOST) || host.endsWith("." + WORK_URL_HOST)) {
				urls = new WorkURLs();
				Map<String,String> params = UrlUtils.URLRequest(path); 
				// Both c and a must be present; otherwise the else branch records the whole link
				// as URL_OBJ_TYPE_OTHER.
				if(params.containsKey("c") && params.containsKey("a")) {
					//未识别的控制器按其他链接处理
					urls.setObjKey(path);
					urls.setObjType(WorkURLs.URL_OBJ_TYPE_OTHER);
					//控制器
					if(params.get("c").equals("callphone")) {
						urls.setObjKey(params.get("num").trim());
						urls.setObjType(WorkURLs.URL_OBJ_TYPE_CALL_PHONE);
					}
					
					// The single & evaluates both sides, but the type is set only when c is search
					// and a is index together.
					boolean search = params.get("c").equals("search");
					if(params.get("a").equals("index") & search) {
						urls.setObjKey("0");
						urls.setObjType(URL_OBJ_TYPE_SEARCH_INDEX);
					}
					
					// shareapp matches for any action value, unlike the controllers below that
					// check a as well.
					if(params.get("c").equals("shareapp")) {
						urls.setObjKey("0");
						urls.setObjType(URL_OBJ_TYPE_SHAREAPP_INDEX);
					}
					
					if(params.get("c").equals("userblog")) {
						urls.setObjId(StringUtils.toInt(params.get("uid")));
						urls.setObjType(WorkURLs.URL_OBJ_TYPE_USER_CENTER);
					}
					
					// These are separate ifs, not else-ifs, but each block tests a different c
					// value, so at most one controller block changes the result.
					if(params.get("c").equals("tweet")) {
						if(params.get("a").equals("pub")) {
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_TWEET_PUP);
						}
						if(params.get("a").equals("detail")) {
							// If params holds c=tweet, a=detail and id=42, the result has objId 42
							// and objType 0x13, while objKey keeps the full link set above.
							urls.setObjId(StringUtils.toInt(params.get("id")));
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_TWEET_DETAILS);
						}
						
					}
					
					if(params.get("c").equals("facemesh")) {
						if(params.get("a").equals("index")) {
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_OUT_FACE);
						}
						if(params.get("a").equals("doit")) {
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_FACEMESH_DOIT);
						}
						if(params.get("a").equals("ph")) {
							// The id for this action comes from the ggmm parameter, not from id.
							urls.setObjId(StringUtils.toInt(params.get("ggmm")));
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_FACEMESH_PH);
						}
					}
					
					if(params.get("c").equals("shoolapp")) {
						if(params.get("a").equals("kebiao")) {
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_SHOOLAPP_KEBIAO);
						}
						if(params.get("a").equals("kc")) {
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_SHOOLAPP_KC);
						}
						if(params.get("a").equals("ksap")) {
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_SHOOLAPP_KSAP);
						}
						if(params.get("a").equals("cj")) {
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_SHOOLAPP_CJ);
						}
						if(params.get("a").equals("djks")) {
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_SHOOLAPP_DJKS);
						}
						if(params.get("a").equals("tz")) {
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_SHOOLAPP_TZ);
						}
					}
					
					if(params.get("c").equals("bbs")) {
						//外卖图片
						if(params.get("a").equals("zktd")) {
							urls.setObjId(0);
							urls.setObjType(URL_OBJ_TYPE_BBS_ZKTD);

						}
						if(params.get("a").equals("waimei")) {
							urls.setObjId(0);
							urls.setObjType(URL_OBJ_TYPE_BBS_WAIMEI);

						}
						//兼职
						if(params.get("a").equals("addwork")) {
							urls.setObjId(0);
							urls.setObjType(URL_OBJ_TYPE_BBS_ADDWORK);
						}
						if(params.get("a").equals("addlost")) {
							urls.setObjId(0);
							urls.setObjType(URL_OBJ_TYPE_BBS_ADDLOST);
						}
						if(params.get("a").equals("addtwo")) {
							urls.setObjId(0);
							urls.setObjType(URL_OBJ_TYPE_BBS_ADDTWO);
						}
						if(params.get("a").equals("addhouse")) {
							urls.setObjId(0);
							urls.setObjType(URL_OBJ_TYPE_BBS_ADDHOUSE);
						}
						if(params.get("a").equals("dnews")) {
							// dnews is the only bbs action that carries an id; every other bbs
							// action resets objId to 0.
							urls.setObjId(StringUtils.toInt(params.get("id")));
							urls.setObjType(URL_OBJ_TYPE_BBS_DNEWS);
						}
						if(params.get("a").equals("work")) {
							urls.setObjId(0);
							urls.setObjType(URL_OBJ_TYPE_BBS_WORK);
						}
						if(params.get("a").equals("lost")) {
							urls.setObjId(0);
							urls.setObjType(URL_OBJ_TYPE_BBS_LOST);
						}
						if(params.get("a").equals("two")) {
							urls.setObjId(0);
							urls.setObjType(URL_OBJ_TYPE_BBS_TWO);
						}
						if(params.get("a").equals("house")) {
							urls.setObjId(0);
							urls.setObjType(URL_OBJ_TYPE_BBS_HOUSE);
						}
					}
					
					if(params.get("c").equals("myfriend")) {
						if(params.get("a").equals("index")) {
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_MYFRIEND_INDEX);
						}
						
						if(params.get("a").equals("side")) {
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_MYFRIEND_SIDE);
						}
						if(params.get("a").equals("home")) {
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_MYFRIEND_HOME);
						}
						if(params.get("a").equals("phone")) {
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_MYFRIEND_PHONE);
						}
						if(params.get("a").equals("birthday")) {
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_MYFRIEND_BIRTHDAY);
						}
						
						if(params.get("a").equals("class")) {
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_MYFRIEND_CLASS);
						}
					}
					
					// Both controller and action must match, and the app parameter then selects
					// which user setting the code stands for.
					if(params.get("c").equals("user") && params.get("a").equals("setting")) {
						
						// An app value other than xh, name or pass matches none of these, so the
						// result stays OTHER with the full link.
						if(params.containsKey("app")) {
							
							if(params.get("app").equals("xh")) {
								urls.setObjId(0);
								urls.setObjType(WorkURLs.URL_OBJ_TYPE_USRE_CXH);
							}
							if(params.get("app").equals("name")) {
								urls.setObjId(0);
								urls.setObjType(WorkURLs.URL_OBJ_TYPE_USRE_CNAME);
							}
							if(params.get("app").equals("pass")) {
								urls.setObjId(0);
								urls.setObjType(WorkURLs.URL_OBJ_TYPE_USRE_CPASS);
							}
												
						}else {
							// A setting link without any app parameter gets its own code, distinct
							// from OTHER.
							urls.setObjId(0);
							urls.setObjType(WorkURLs.URL_OBJ_TYPE_USRE_COTHER);
						}
						
					}
					
					
					
				} else {
					urls.setObjKey(path);
					urls.setObjType(WorkURLs.URL_OBJ_TYPE_OTHER);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a malformed URL or a missing parameter value, is printed and
			// discards a partly filled record, so callers get either a full result or null.
			e.printStackTrace();
			urls = null;
		}
		return urls;
	}
	
	/**
	 * Returns the text after the first occurrence of url_type, cut at the next slash, e.g. path
	 * ".../tweet/123/x" with url_type "tweet/" gives "123".
	 */
	private static final String parseObjId(String path,String url_type) {
		String objId = null;
		// If url_type is absent, indexOf gives -1, so p is url_type.length() - 1 and the substring
		// starts there; a p beyond the path length makes substring throw.
		int p = path.indexOf(url_type)+url_type.length();
		objId = path.substring(p);
		if(objId.contains(URL_SPLITTER)) {
			objId = objId.split(URL_SPLITTER)[0];
		}
		return objId;
	}
	private static final String parseObjKey(String path,String url_type) {
		String objkey = null;
		// The one-argument decode uses the platform default charset and runs before the search, so
		// url_type is matched against the decoded text.
		path = URLDecoder.decode(path);
		int p = path.indexOf(url_type)+url_type.length();
		objkey = path.substring(p);
		// The question mark is escaped because split takes a regular expression, where a bare ? is
		// an operator; everything from the query onward is dropped.
		if(objkey.contains("?")) {
			objkey = objkey.split("\\?")[0];
		}
		return objkey;
	}
	
	private static final String formatURL(String path) {
		if(!path.startsWith(HTTP) && !path.startsWith(HTTPS)) {
			return HTTP + path;
		}
		return path;
	}

}
