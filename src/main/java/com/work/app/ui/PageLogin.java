/*
 * Signs a user in, either with an account and password typed into two fields or through a
 * third-party platform authorised with ShareSDK. Both paths do the network request on a new
 * thread. Each posts a coded Message back to a Handler made on the main thread: 1 for success, 0
 * for a validation failure and -1 for an AppException. That Handler dismisses the shared progress
 * dialog and shows a toast. On success it also sets the uid as a JPush alias and leaves the page.
 * The field thereplatformtype is written when a platform button is clicked and read later by the
 * authorisation callback and handleMessage, so it must hold the platform of the current attempt.
 */
package com.work.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.baidu.location.LocationClient;
import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.api.ApiClient;
import com.work.app.bean.Result;
import com.work.app.bean.User;
import com.work.app.common.JsonUtils;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//用户登录页面
public class PageLogin extends SeatActivity implements Handler.Callback {
	/**
	 * Values of the LOGINTYPE intent extra. After a successful login, LOGIN_MAIN opens Main and
	 * LOGIN_SETTING opens Setting. LOGIN_OTHER opens nothing, so finishing returns to the previous
	 * screen.
	 */
	public static final int LOGIN_MAIN = 1;
	public static final int LOGIN_OTHER = 0;
	public static final int LOGIN_SETTING = 2;
	protected static final int REQUEST_CODE_02 = 12;
	/**
	 * Created in onCreate on the main thread with this activity as callback, so platform results
	 * posted to it reach handleMessage on the main thread.
	 */
	private Handler handler;
	private AnimationDrawable loadingAnimation;
	private ImageView mBack;
	private Button mPublish;
	private Button login_renren_btn,login_qq_btn;
	private Button btn_login;
	private Button btn_reg;
	private EditText mAccount;
	private int curLoginType;
	private LocationClient mLocClient;
	private EditText mPwd;
	private Button login_sina_btn;
	/**
	 * Shared by both login paths. It is shown before a request starts and dismissed by whichever
	 * result handler runs; each new attempt replaces the reference.
	 */
	private ProgressDialog mProgress;
	private RelativeLayout login_renren_btn_rel;
	private RelativeLayout login_xh_btn_rel;//学号登录
	private InputMethodManager imm;
	
	 /**
	  * Platform key sent to the server: "sina", "qzone" or "renren". It is set in
	  * threeClickListener before authorisation and read afterwards in onComplete and
	  * handleMessage.
	  */
	 @SuppressWarnings("unused")
	private String thereplatformtype= SinaWeibo.NAME;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised here before ShareSDK.getPlatform is called in
		// threeClickListener.
		ShareSDK.initSDK(this);
		handler = new Handler(this);
		ShareSDK.setNetworkDevInfoEnable(true);
		
		this.setContentView(R.layout.page_login);
		imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		login_renren_btn_rel = (RelativeLayout)findViewById(R.id.login_renren_btn_rel);
		final AppContext ac = (AppContext) getApplication();
		// Falls back to LOGIN_OTHER when the starting Intent has no LOGINTYPE extra.
		curLoginType = getIntent().getIntExtra("LOGINTYPE", LOGIN_OTHER);
		
		mAccount = (EditText) findViewById(R.id.login_account);
		mPwd = (EditText) findViewById(R.id.login_password);
		mAccount.setInputType(5);
		mBack = (ImageView) findViewById(R.id.user_reg_back);
		mPublish = (Button) findViewById(R.id.user_reg_reg);
		mBack.setOnClickListener(UIHelper.finish(this));
		
		//验证信息
		mPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Pressing Done on the password keyboard runs the same validation as tapping
				// mPublish. Returning true consumes the action.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					mPublish.performClick();
					return true;
				}
				return false;
			}
		});
		mPublish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				String account = mAccount.getText().toString();
				String pwd = mPwd.getText().toString();
				// The account is checked before the password, so with both fields empty only the
				// account message is shown. The cancelable dialog is created only once both fields
				// are non-empty.
				if(StringUtils.isEmpty(account)){
					UIHelper.ToastMessage(v.getContext(), getString(R.string.msg_login_email_null));
				}else if(StringUtils.isEmpty(pwd)){
					UIHelper.ToastMessage(v.getContext(), getString(R.string.msg_login_pwd_null));
				}else{
					mProgress = ProgressDialog.show(v.getContext(), null, "登录中···", true, true);
					// Manual logins always ask for the credentials to be remembered, which lets
					// the prefill at the end of onCreate restore them next time.
					login(account, pwd, true);
				}
			}
		});

		btn_login = (Button) this.findViewById(R.id.login_btn_login);
		btn_reg = (Button) this.findViewById(R.id.login_btn_reg);
		//新浪微博SDK
		btn_reg.setTag("sina");
		btn_reg.setOnClickListener(threeClickListener);
		
		  login_renren_btn          = (Button) this.findViewById(R.id.login_renren_btn);
		  login_qq_btn          = (Button) this.findViewById(R.id.login_qq_btn);
		  login_sina_btn            = (Button) this.findViewById(R.id.login_sina_btn);
		  
		  login_sina_btn.setTag("sina");
		  login_qq_btn.setTag("qzone");
		  login_renren_btn.setTag("renren");
		  login_qq_btn.setOnClickListener(threeClickListener);
		  login_renren_btn.setOnClickListener(threeClickListener);
		  login_sina_btn.setOnClickListener(threeClickListener);
		  
		btn_reg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				UIHelper.showUserReg(PageLogin.this);
				PageLogin.this.finish();
			}
		});

		

		btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				String account = mAccount.getText().toString();
				String pwd = mPwd.getText().toString();
				if(StringUtils.isEmpty(account)){
					UIHelper.ToastMessage(v.getContext(), getString(R.string.msg_login_email_null));
				}else if(StringUtils.isEmpty(pwd)){
					UIHelper.ToastMessage(v.getContext(), getString(R.string.msg_login_pwd_null));
				}else{
					mProgress = ProgressDialog.show(v.getContext(), null, "登录中···", true, true);
					login(account, pwd, true);
				}
			}
		});	

		// Prefills from the stored login only when remember-me was set. The account text is
		// selected so that typing replaces it.
		User user = ac.getLoginInfo();
		if(user != null && user.isRememberMe()){
			if(!StringUtils.isEmpty(user.getAccount())){
				mAccount.setText(user.getAccount());
				mAccount.selectAll();
			}
			if(!StringUtils.isEmpty(user.getPwd())){
				mPwd.setText(user.getPwd());
			}
		}
	}
	
	
	
	
	
	
	 /**
	  * Maps the button tag to a ShareSDK platform name and a server type string. An unknown tag
	  * keeps SinaWeibo.NAME and leaves thereplatformtype unchanged. If the platform already holds
	  * a valid authorisation with a user id, the stored profile goes straight to therelogin with
	  * an empty gender. Otherwise showUser(null) starts authorisation and the listener below
	  * receives the profile.
	  */
	 @SuppressWarnings("unchecked")
	private View.OnClickListener threeClickListener = new View.OnClickListener(){//第三方登录的按钮点击监听

		  public void onClick(View v) {
			   String tag = String.valueOf(v.getTag());
			   String platformtype=SinaWeibo.NAME;
			   if(tag.equals("sina")){
			    platformtype=SinaWeibo.NAME;
			    thereplatformtype="sina";
			   }else if(tag.equals("qzone")){
			    platformtype=QZone.NAME;
			    thereplatformtype="qzone";
			   }else if(tag.equals("renren")){
			    platformtype=Renren.NAME;
			    thereplatformtype="renren";
			   }
			   
			   Platform plat = ShareSDK.getPlatform(PageLogin.this, platformtype);
			   
			   if(plat.isValid()){//如果已经授权则再次获取数据
			    String userId=plat.getDb().getUserId();
			    if(userId!=null)
			    {
			     String nickname = plat.getDb().getUserName();
			     String icon = plat.getDb().getUserIcon();
			     String gender = "";
			     String type  = thereplatformtype;
			     String openid = plat.getDb().getUserId();
			     String snsurl = "";
			     therelogin(nickname,icon,gender,type,openid,snsurl);
			     return;
			    }
			   }
			   
			   plat.setPlatformActionListener(new PlatformActionListener(){//获取第三方授权就开始获取资料

			    public void onCancel(Platform plat, int action) {
			    }

			    // Encodes gender as 0 for male and 1 otherwise, reading it differently per
			    // platform: Sina uses "m", QZone uses "男" and Renren nests a sex field. For
			    // example, a Sina result without a gender key gives 1, while a Renren result
			    // without basicInformation keeps the initial 0. The platform goes in msg.obj and
			    // the gender in arg1, with what = 1 being the only code handleMessage acts on.
			    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			     Message msg = new Message();
			     msg.what = 1;
			     msg.obj = plat;
			     int gender = 0;
			     if(thereplatformtype.equals("sina")){
			      if(res.containsKey("gender")&&res.get("gender").equals("m"))
			       gender=0;
			      else
			       gender=1;
			     }else if(thereplatformtype.equals("qzone")){
			      if(res.containsKey("gender") && res.get("gender").equals("男"))
			       gender=0;
			      else
			       gender=1;
			     }else if(thereplatformtype.equals("renren")){
			      JSONObject js;
			      try {
			       // The Renren map is turned into JSON so the nested basicInformation object can
			       // be read. A JSONException is only printed and leaves gender at its current
			       // value.
			       js = new JSONObject(new JsonUtils().fromHashMap(res));
			       if(js.has("basicInformation")){
			        if(js.getJSONObject("basicInformation").has("sex")){
			         if(js.getJSONObject("basicInformation").getString("sex").equals("MALE"))
			          gender=0;
			         else
			          gender=1;
			        }
			       }
			      } catch (JSONException e) {
			       e.printStackTrace();
			      }
			     }
			     msg.arg1=gender;
			     handler.sendMessage(msg);
			    }

			    public void onError(Platform plat, int action, Throwable t) {
			     // Authorisation errors are shown as a toast with the throwable's message, and no
			     // login request is made.
			     UIHelper.ToastMessage(PageLogin.this, t.getMessage());
			    }
			   });
			   plat.showUser(null);//授权并获取用户信息
			  }
	 };


	  /**
	   * Reads the nickname, icon and user id from the platform's stored profile and turns arg1
	   * into the gender string "0" or "1" before starting therelogin. It returns false in every
	   * case, so the Handler's own handleMessage is still invoked.
	   */
	  @SuppressWarnings("unchecked")
	 public boolean handleMessage(Message msg) {
	  if(msg.what == 1){
	   Platform plat = (Platform)msg.obj;
	   String nickname = plat.getDb().getUserName();
	   String icon = plat.getDb().getUserIcon();
	   String gender = msg.arg1+"";
	   String type  = thereplatformtype;
	   String openid = plat.getDb().getUserId();
	   String snsurl = "";
	   therelogin(nickname,icon,gender,type,openid,snsurl);
	   return false;
	  }else{
	   return false;
	  }
	 }


	/**
	 * 登录验证
	 * @param account 登录邮箱
	 * @param pwd 密码
	 * @param isRememberMe 是否記住我
	 */
	private void login(final String account,final String pwd,final boolean isRememberMe){
		// Created on the calling thread, which is the main thread when reached from a click, so
		// the result is handled there. msg.obj carries the User for code 1, the server's error
		// message for code 0 and the AppException for code -1.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				if(mProgress != null){
					mProgress.dismiss();
				}
				if(msg.what == 1){	
					User user = (User)msg.obj;
					if(user != null){	
						
						// A uid of 0 is skipped, so no JPush alias is set for it.
						if(user.getUid() != 0){
							//设置极光推动 UserId
							JPushInterface.setAlias(getApplicationContext(),user.getUid()+"",null);
						}
						
						ApiClient.cleanCookie();
						UIHelper.sendBroadCast(PageLogin.this, user.getNotice());
						UIHelper.ToastMessage(PageLogin.this, R.string.msg_login_success);
						// Finishing after startActivity closes this page whether or not another
						// screen was opened.
						if(curLoginType == LOGIN_MAIN){
							Intent intent = new Intent(PageLogin.this,Main.class);
							intent.putExtra("LOGIN", true);
							startActivity(intent);
						}
						else if(curLoginType ==LOGIN_SETTING){
							Intent intent = new Intent(PageLogin.this,Setting.class);
							intent.putExtra("LOGIN", true);
							startActivity(intent);
						}
						
						//返回到登录之前的页面
						PageLogin.this.finish();
					}
				}
				else if(msg.what == 0){		
					UIHelper.ToastMessage(PageLogin.this, getString(R.string.msg_login_fail) + msg.obj);
				}
				else if(msg.what==-1){
					((AppException)msg.obj).makeToast(PageLogin.this);
				}
			}
		};	
		// Runs the verification off the main thread. The User gets the typed account, password and
		// remember flag before validation. It is saved only when its Result reports OK; otherwise
		// any stored login info is cleared.
		new Thread(){
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext)getApplication();
					User user = ac.loginVerify(account, pwd);
					user.setAccount(account);
					user.setPwd(pwd);
					user.setRememberMe(isRememberMe);		
					Result res = user.getValidate();
					if(res.OK()){
						ac.saveLoginInfo(user);
						msg.what = 1;//成功
						msg.obj=user;
					}else{
						ac.cleanLoginInfo();					
						msg.what = 0;//失败
						msg.obj = res.getErrorMessage();		
					}
				} catch (AppException e) {				
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();		
		
	}
	
	
	
	
	/**
	 * 第三方登录验证
	 * @param nickname 昵称
	 * @param icon 头像
	 * @param gender 性别
	 * @param type 第三方平台类型
	 * @param openid 第三方用户ID
	 * @param snsurl 第三方主页地址
	 */
	private void therelogin(String nickname,String icon,String gender,String type,String openid ,String snsurl){
	 // Shown here rather than in a click listener because both the cached-profile path and
	 // handleMessage arrive at this method.
	 mProgress = ProgressDialog.show(PageLogin.this, null, "第三方登录中···", true, true);
		final Handler threeHandler = new Handler(){
			public void handleMessage(Message msg) {
				if(mProgress != null){
					mProgress.dismiss();
				}
				if(msg.what == 1){	
					User user = (User)msg.obj;
					if(user != null){	
						
						if(user.getUid() != 0){
							//设置极光推动 UserId
							JPushInterface.setAlias(getApplicationContext(),user.getUid()+"",null);
						}
						ApiClient.cleanCookie();
						UIHelper.sendBroadCast(PageLogin.this, user.getNotice());
						UIHelper.ToastMessage(PageLogin.this, R.string.msg_login_success);
						//开始定位
						AppContext ac = (AppContext)getApplication();
						mLocClient = ac.mLocationClient;
						if(mLocClient.isStarted() == false){
							mLocClient.start();
						}
						mLocClient.requestLocation();
						//返回到登录之前的页面
						
						if(curLoginType == LOGIN_MAIN){
							Intent intent = new Intent(PageLogin.this,Main.class);
							intent.putExtra("LOGIN", true);
							startActivity(intent);
						}
						else if(curLoginType ==LOGIN_SETTING){
							Intent intent = new Intent(PageLogin.this,Setting.class);
							intent.putExtra("LOGIN", true);
							startActivity(intent);
						}
						PageLogin.this.finish();
					}
				}
				else if(msg.what == 0){		
					UIHelper.ToastMessage(PageLogin.this, getString(R.string.msg_login_fail) + msg.obj);
				}
				else if(msg.what==-1){
					((AppException)msg.obj).makeToast(PageLogin.this);
				}
			}
		};	
		// Uses the same result codes as login. The account is set to the returned user's name and
		// the password to an empty string before validation and saving.
		new Thread(){
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext)getApplication();
					User user = ac.userThreeLogin(nickname,icon,gender,type,openid,snsurl);
					user.setAccount(user.getName());
					user.setPwd("");		
					Result res = user.getValidate();
					if(res.OK()){
						ac.saveLoginInfo(user);
						msg.what = 1;//成功
						msg.obj=user;
					}else{
						ac.cleanLoginInfo();					
						msg.what = 0;//失败
						msg.obj = res.getErrorMessage();		
					}
				} catch (AppException e) {				
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				threeHandler.sendMessage(msg);
			}
		}.start();		
		
	}
	
}
