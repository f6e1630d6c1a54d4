/*
 * Imports a class timetable by student number. On import the close button hides, a loading
 * animation plays and the view switcher moves to its loading view. A worker thread then fetches
 * the timetable through the application context and posts one message back. Code 1 means a usable
 * timetable and closes the dialog, while 0 and -1 switch back to the form with the close button
 * visible. The remember checkbox writes its state straight into the application config, and a
 * saved student number is put into the account field on start.
 */
package com.work.app.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.bean.Schedule;
import com.work.app.bean.ScheduleList;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

public class KebiaoDialog extends SeatActivity{
	
	public static final int LOGIN_OTHER=0x00;
	public static final int LOGIN_MAIN=0x01;
	public static final int LOGIN_SETTING=0x02;
	
	
	private InputMethodManager imm;
	private AutoCompleteTextView mAccount;

	private CheckBox chb_rememberMe;

	private ImageButton btn_close;

	private Button btn_login;

	private ViewSwitcher mViewSwitcher;
	private AnimationDrawable loadingAnimation;
	private View loginLoading;

	private int curLoginType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kebiao_dialog);  //设置包含的布局进来
		
		imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		// Caller may pass LOGINTYPE; an absent extra falls back to LOGIN_OTHER.
		curLoginType= getIntent().getIntExtra("LOGINTYPE", KebiaoDialog.LOGIN_OTHER);
		
		mViewSwitcher=(ViewSwitcher)findViewById(R.id.kebiaodialog_view_switcher);
		loginLoading=findViewById(R.id.kebiao_loading);
		
		//学号
		mAccount=(AutoCompleteTextView)findViewById(R.id.kebiao_account);
		// Student numbers are digits, so the phone keypad is used for entry.
		mAccount.setInputType(InputType.TYPE_CLASS_PHONE);// 电话号码输入类型
		
		//记住我
		chb_rememberMe=(CheckBox)findViewById(R.id.kebiao_checkbox_rememberMe);
		
		//关闭按钮
		btn_close=(ImageButton)findViewById(R.id.kebiao_close_button);
		btn_close.setOnClickListener(UIHelper.finish(this));
		
		//导入按钮
		btn_login=(Button)findViewById(R.id.kebiao_btn_input);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//隐藏软键盘
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				//得到学号
				final String account=mAccount.getText().toString().trim();
				final boolean isRememberMe=chb_rememberMe.isChecked();
				
				//判断输入的合理性
				if(StringUtils.isEmpty(account)){
					UIHelper.ToastMessage(v.getContext(), "学号不能为空");
					return;
				}
				
				//加载动画
				btn_close.setVisibility(View.GONE);
				// The loading view's background must be an AnimationDrawable or this cast fails.
				loadingAnimation = (AnimationDrawable) loginLoading.getBackground();
				loadingAnimation.start();
				// showNext moves to the loading view; each failure branch in the handler calls
				// showPrevious to go back, so these steps stay paired.
				mViewSwitcher.showNext();
				
				//发起获取课表请求
				kebiao(account,isRememberMe);
				
			}
		});
		
		final AppContext ac=(AppContext)getApplication();
		// Registered before the stored value is applied below, so a setChecked that changes the
		// state writes that same value back to config.
		chb_rememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				ac.setConfigkeBiao(isChecked);
				
			}
		});
		
		if(ac.isAlertKebiao()){
			chb_rememberMe.setChecked(true);
		}else{
			chb_rememberMe.setChecked(false);
		}
		
		//加载保存的学号
		String xh=ac.getKebiaoxh();
		// Only a non-empty saved number fills the field; otherwise the field keeps its layout
		// text.
		if(!xh.equals("")&&!StringUtils.isEmpty(xh)){
			mAccount.setText(xh);
		}
		
	}
	
	//获取课表
	private void kebiao(final String xh,final boolean isRememberMe) {
		
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// what 1 is only sent with a list that passed the worker's size and class name
				// checks, so get(0) exists here.
				if(msg.what == 1){
					ScheduleList list=(ScheduleList) msg.obj;
				    if(list!=null)
				    {
					   // A non-empty path on the first entry's d12 is shown as a message instead
					   // of sending the broadcast; either way the dialog finishes.
					   if(!StringUtils.isEmptyOrNull(list.getSchedulelist().get(0).d12.path)){
						  UIHelper.ToastMessage(KebiaoDialog.this, list.getSchedulelist().get(0).d12.path);
					   }
					   else
					   {    
						  // The broadcast notifies receivers of this action that a timetable was
						  // imported, and the toast asks the user to check the first entry's class
						  // name.
						  Intent intent = new Intent("com.work.app.action.KEBIAO");
					      sendBroadcast(intent);
					      UIHelper.ToastMessage(KebiaoDialog.this, "请核对"+list.getSchedulelist().get(0).d341.classname);
					   }
					   finish();
				    }
				}else if(msg.what == 0){
					mViewSwitcher.showPrevious();
					btn_close.setVisibility(View.VISIBLE);
					UIHelper.ToastMessage(KebiaoDialog.this, "课表导入失败 可能学号有误");
				}
				else if(msg.what == -1){
					mViewSwitcher.showPrevious();
					btn_close.setVisibility(View.VISIBLE);
					((AppException)msg.obj).makeToast(KebiaoDialog.this);
				}
			}
		};
		new Thread(){
			public void run() {
				Message msg = new Message();
			    try {
			    	AppContext ac=(AppContext)getApplication();
			    	ScheduleList list=ac.getKeBiao(xh,true);
			    	// A list counts as valid only with more than three entries and a class name on
			    	// the first; e.g. exactly three entries gives code 0 and the student number is
			    	// not saved.
			    	if(list.getSchedulelist().size()>3&&list.getSchedulelist().get(0).d341.classname!=null){
			    		// The number is saved only after a valid fetch, so the next opening fills
			    		// it in.
			    		ac.saveKebiaoInfo(xh);
			    		msg.what = 1;
			    		msg.obj= list;
			    	}else{
			    		msg.what=0;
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

}
