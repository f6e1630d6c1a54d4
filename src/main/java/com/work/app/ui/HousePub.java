/*
 * Collects a rental listing (title, summary, contact, phone numbers, rent-term tags and details),
 * checks it, and publishes it for the logged-in user. Each text field gets a text watcher and is
 * filled from stored content under its own "house_pup_temp_" key. Those same six keys are removed
 * once publishing succeeds. Pressing publish validates on the UI thread and sends the listing
 * through the application context on a worker thread. A handler created in the click brings the
 * result back to the UI thread, where it is toasted and the screen closes on success.
 */
package com.work.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.bean.Result;
import com.work.app.bean.Service;
import com.work.app.bean.User;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

/** 
 * 租房信息发布
 */
public class HousePub extends SeatActivity {
	
	private static final int DATE_ID = 1;

	private ImageView mBack;//返回
	private Button mPublish;//发布
	private EditText title;//标题
	private EditText scontent;//简介
	private CheckBox therfoot_ri;//可选参数 服务标签
	private CheckBox therfoot_duan;//可选参数 服务标签
	private CheckBox therfoot_chang;//可选参数 服务标签
	private EditText linkman;//联系人
	private EditText phone;//手机号
	private EditText sphone;//短号
	private EditText content;//服务信息
	private ProgressDialog mProgress;
	
	/**
	 * Listing built by the latest publish click; the worker thread reads it, so it is assigned
	 * before that thread starts.
	 */
	private Service my;
	
	private String souttime="";
	private Service work;
	private InputMethodManager imm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_pub);
		
		initView();
	}

	
	private void initView() {
		
		// Kept so each publish click can hide the soft keyboard before any validation message
		// shows.
		imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		mBack = (ImageView)findViewById(R.id.work_pub_back);
		mPublish = (Button)findViewById(R.id.work_pub_publish);
		title = (EditText)findViewById(R.id.work_pub_title);
		scontent = (EditText)findViewById(R.id.work_pub_scontent);
		therfoot_ri = (CheckBox)findViewById(R.id.work_pub_therfoot_ri);
		therfoot_duan = (CheckBox)findViewById(R.id.work_pub_therfoot_duan);
		therfoot_chang = (CheckBox)findViewById(R.id.work_pub_therfoot_chang);
		linkman = (EditText)findViewById(R.id.work_pub_linkman);
		phone = (EditText)findViewById(R.id.work_pub_phone);
		sphone = (EditText)findViewById(R.id.work_pub_sphone);
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		sphone.setInputType(InputType.TYPE_CLASS_PHONE);// 电话号码输入类型
		content = (EditText)findViewById(R.id.work_pub_content);
		
		mBack.setOnClickListener(UIHelper.finish(this));
		mPublish.setOnClickListener(publishClickListener);
		
		// Each key here must match the one passed to showTempEditContent below and the one in the
		// list removed after a successful publish, or content would be restored into the wrong
		// field or kept after publishing.
		title.addTextChangedListener(UIHelper.getTextWatcher(this, "house_pup_temp_title"));
		scontent.addTextChangedListener(UIHelper.getTextWatcher(this, "house_pup_temp_scontent"));
		linkman.addTextChangedListener(UIHelper.getTextWatcher(this, "house_pup_temp_linkman"));
		phone.addTextChangedListener(UIHelper.getTextWatcher(this, "house_pup_temp_phone"));
		sphone.addTextChangedListener(UIHelper.getTextWatcher(this, "house_pup_temp_sphone"));
		content.addTextChangedListener(UIHelper.getTextWatcher(this, "house_pup_temp_content"));
		
		//从编辑临时数据中显示
		UIHelper.showTempEditContent(this, title, "house_pup_temp_title");
		UIHelper.showTempEditContent(this, scontent, "house_pup_temp_scontent");
		UIHelper.showTempEditContent(this, linkman, "house_pup_temp_linkman");
		UIHelper.showTempEditContent(this, phone, "house_pup_temp_phone");
		UIHelper.showTempEditContent(this, sphone, "house_pup_temp_sphone");
		UIHelper.showTempEditContent(this, content, "house_pup_temp_content");
		
	}
	
	private View.OnClickListener publishClickListener = new View.OnClickListener(){
		public void onClick(final View v) {
			
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			final String stitle = title.getText().toString();
			if(StringUtils.isEmpty(stitle)){
				UIHelper.ToastMessage(v.getContext(), "请输入标题");
				return;
			}
			final String sscontext = scontent.getText().toString();
			if(StringUtils.isEmpty(sscontext)){
				UIHelper.ToastMessage(v.getContext(), "请输入简介");
				return;
			}
			final String slinkman = linkman.getText().toString();
			if(StringUtils.isEmpty(slinkman)){
				UIHelper.ToastMessage(v.getContext(), "请输入联系人");
				return;
			}
			final String nphone = phone.getText().toString();
			final String nsphone = sphone.getText().toString();
			// At least one number is required; e.g. an empty mobile number with short number "123"
			// passes here, and only isSphone then decides on "123".
			if(StringUtils.isEmpty(nphone)&&StringUtils.isEmpty(nsphone)){
				UIHelper.ToastMessage(v.getContext(), "手机号和短号必须输入一个");
				return;
			}
			// A number is checked for format only when it was entered, so the other one may stay
			// empty.
			if(!StringUtils.isEmpty(nphone)&&!StringUtils.isPhone(nphone)){
				UIHelper.ToastMessage(v.getContext(), "手机号错误");
				return;
			}
			if(!StringUtils.isEmpty(nsphone)&&!StringUtils.isSphone(nsphone)){
				UIHelper.ToastMessage(v.getContext(), "短号错误");
				return;
			}
			// Login is checked after the form itself is valid, so the login dialog only appears
			// for a complete listing.
			final AppContext ac = (AppContext)getApplication();
			if(!ac.isLogin()){
				UIHelper.showLoginDialog(HousePub.this);
				return;
			}
			//发布
			mProgress= ProgressDialog.show(v.getContext(), null, "发布中···",true,true);
			my = new Service();
			my.setTitle(stitle);
			// Details come straight from the field with no empty check, unlike the title, summary
			// and contact.
			my.setContent(content.getText().toString());
			my.setLinkman(linkman.getText().toString());
			my.setPhone(nphone);
			my.setSphone(nsphone);
			
			my.setOtherscontent(sscontext);//服务简介
			// Tags are joined with no separator in checkbox order; e.g. ticking daily and
			// long-term gives "日租长租", and ticking none leaves an empty string.
			String otherfoot = "";
			if(therfoot_ri.isChecked()){
					otherfoot = otherfoot + "日租";
			}
			if(therfoot_duan.isChecked()){
				otherfoot = otherfoot + "短租";
			}
			if(therfoot_chang.isChecked()){
				otherfoot = otherfoot + "长租";
			}
			my.setOtherfoot(otherfoot);//服务标签
			User user = new User();
			user.setUid(ac.getLoginUid());
			my.setUser(user);
			// Created inside the click on the UI thread, so handleMessage runs there and may touch
			// views and finish the activity. what 1 carries a Result, any other value an
			// AppException.
			final Handler handler = new Handler(){
				public void handleMessage(Message msg) {
					if(mProgress!=null)mProgress.dismiss();
					if(msg.what == 1){
						Result res = (Result)msg.obj;
						// The server message is shown whether or not the result is OK; only an OK
						// result sends the notice broadcast, clears the stored field contents and
						// closes the screen.
						UIHelper.ToastMessage(HousePub.this, res.getErrorMessage());
						if(res.OK()){
							if(res.getNotice() != null){
								UIHelper.sendBroadCast(HousePub.this, res.getNotice());
							}
							//清除缓存
							ac.removeProperty("house_pup_temp_title",
									        	"house_pup_temp_scontent",
									        	"house_pup_temp_linkman",
									        	"house_pup_temp_phone",
									        	"house_pup_temp_sphone",
									        	"house_pup_temp_content");
							finish();
						}
					}else{
						((AppException)msg.obj).makeToast(HousePub.this);
					}
				}
			};
			new Thread(){
				public void run() {
					Message msg = new Message();
					try {
						// The network call runs off the UI thread, and success and failure each
						// post one message, so the handler is reached and the progress dialog
						// dismissed either way.
						Result res = ac.pubHouse(my);//发布
						msg.what = 1;
						msg.obj = res;
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					handler.sendMessage(msg);
				}
			}.start();
		}
	};

}
