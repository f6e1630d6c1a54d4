/*
 * Registration screen that checks the form, then registers the account on a background thread. The
 * register button needs name, xh and password to be filled and both password entries to match. It
 * then shows a progress dialog and calls register. register hands its outcome back to the UI
 * thread through a Handler, using msg.what 1 for success, 0 for a rejected request and -1 for an
 * AppException.
 */
package com.work.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.bean.Result;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

//用户注册页面
public class UserReg extends SeatActivity {
	private EditText mName;
	private EditText mXh;
	private EditText mPwd1;
	private EditText mPwd2;
	private ProgressDialog mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reg);
		mName = (EditText) findViewById(R.id.user_reg_uname);
		mXh = (EditText) findViewById(R.id.user_reg_xh);
		mPwd1 = (EditText) findViewById(R.id.user_reg_pass1);
		mPwd2 = (EditText) findViewById(R.id.user_reg_pass2);
		findViewById(R.id.user_reg_back).setOnClickListener(UIHelper.finish(this));
		findViewById(R.id.user_reg_reg).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = mName.getText().toString();
				String xh = mXh.getText().toString();
				String pwd = mPwd1.getText().toString();
				if (StringUtils.isEmpty(name) || StringUtils.isEmpty(xh) || StringUtils.isEmpty(pwd)) {
					UIHelper.ToastMessage(v.getContext(), "请填写用户名、学号和密码");
				} else if (!pwd.equals(mPwd2.getText().toString())) {
					UIHelper.ToastMessage(v.getContext(), "两次输入的密码不一致");
				} else {
					// Indeterminate and cancelable: the user can dismiss it with Back, but the
					// request thread keeps running and its handler still acts on the result.
					mProgress = ProgressDialog.show(v.getContext(), null, "注册中···", true, true);
					register(name, xh, pwd);
				}
			}
		});
	}

	private void register(final String name, final String xh, final String pwd) {
		// Created from the click on the UI thread, so handleMessage runs on the UI thread, where
		// toasts, dialogs and finish() can be used.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (mProgress != null) {
					mProgress.dismiss();
				}
				if (msg.what == 1) {
					UIHelper.ToastMessage(UserReg.this, (String) msg.obj);
					// On success the server's message is shown, a login dialog is opened, and the
					// registration screen closes.
					UIHelper.showLoginDialog(UserReg.this);
					finish();
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(UserReg.this, "注册失败" + msg.obj);
				} else {
					((AppException) msg.obj).makeToast(UserReg.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Result res = ((AppContext) getApplication()).register(name, xh, pwd);
					msg.what = res.OK() ? 1 : 0;
					// The error message is sent in both cases; on success the handler shows it as
					// the confirmation text.
					msg.obj = res.getErrorMessage();
				} catch (AppException e) {
					msg.what = -1;
					// what -1 sends the exception itself, which the handler's last branch casts
					// back to AppException.
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
