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

/**
 * 创建社团
 */
public class MassPub extends SeatActivity {

	private EditText mName;
	private EditText mPhone;
	private EditText mInfo;
	private ProgressDialog mProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mass_pub);
		findViewById(R.id.mass_pub_back).setOnClickListener(UIHelper.finish(this));
		mName = (EditText) findViewById(R.id.mass_pub_name);
		mPhone = (EditText) findViewById(R.id.mass_pub_phone);
		mInfo = (EditText) findViewById(R.id.mass_pub_info);
		findViewById(R.id.mass_pub_publish).setOnClickListener(publishClickListener);
	}

	private View.OnClickListener publishClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final String name = mName.getText().toString();
			final String phone = mPhone.getText().toString();
			final String info = mInfo.getText().toString();
			final AppContext ac = (AppContext) getApplication();
			if (StringUtils.isEmpty(name)) {
				UIHelper.ToastMessage(v.getContext(), "请输入社团名称");
				return;
			}
			if (!ac.isLogin()) {
				UIHelper.showLoginDialog(MassPub.this);
				return;
			}
			mProgress = ProgressDialog.show(v.getContext(), null, "发布中···", true, true);
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					mProgress.dismiss();
					if (msg.what == 1) {
						Result res = (Result) msg.obj;
						UIHelper.ToastMessage(MassPub.this, res.getErrorMessage());
						if (res.OK())
							finish();
					} else {
						((AppException) msg.obj).makeToast(MassPub.this);
					}
				}
			};
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						msg.obj = ac.pubMass(ac.getLoginUid(), name, phone, info);
						msg.what = 1;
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
