/*
 * Job-posting form that checks its fields, then publishes them through AppContext.pubWork on a
 * background thread. The publish listener checks the fields in a fixed order and stops at the
 * first failure with a toast. It then requires a login and builds a Service from every field. The
 * result comes back to the UI thread through a Handler: what 1 carries the Result and -1 an
 * AppException. On success the screen broadcasts any notice in the Result and closes.
 */
package com.work.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.bean.Result;
import com.work.app.bean.Service;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

/**
 * 兼职信息发布
 */
public class WorkPub extends SeatActivity {

	private EditText title, money, num, company, workpath, linkman, phone, sphone, content;
	private RadioGroup gender;
	private ProgressDialog mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_pub);
		title = (EditText) findViewById(R.id.work_pub_title);
		money = (EditText) findViewById(R.id.work_pub_money);
		num = (EditText) findViewById(R.id.work_pub_num);
		gender = (RadioGroup) findViewById(R.id.work_pub_genderrg);
		company = (EditText) findViewById(R.id.work_pub_company);
		workpath = (EditText) findViewById(R.id.work_pub_workpath);
		linkman = (EditText) findViewById(R.id.work_pub_linkman);
		phone = (EditText) findViewById(R.id.work_pub_phone);
		sphone = (EditText) findViewById(R.id.work_pub_sphone);
		content = (EditText) findViewById(R.id.work_pub_content);
		findViewById(R.id.work_pub_back).setOnClickListener(UIHelper.finish(this));
		findViewById(R.id.work_pub_publish).setOnClickListener(publishClickListener);
	}

	/**
	 * Set by a field initializer, so it exists before onCreate; it reads the view fields only when
	 * clicked, after onCreate has assigned them.
	 */
	private View.OnClickListener publishClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String stitle = title.getText().toString();
			String smoney = money.getText().toString();
			String slinkman = linkman.getText().toString();
			String nphone = phone.getText().toString();
			String nsphone = sphone.getText().toString();
			if (StringUtils.isEmpty(stitle)) {
				UIHelper.ToastMessage(v.getContext(), "请输入标题");
				return;
			}
			if (StringUtils.isEmpty(smoney)) {
				UIHelper.ToastMessage(v.getContext(), "请输入薪资");
				return;
			}
			if (StringUtils.isEmpty(slinkman)) {
				UIHelper.ToastMessage(v.getContext(), "请输入联系人");
				return;
			}
			// At least one contact number is required. Each one is checked only if it is filled,
			// so an empty phone with a valid sphone passes.
			if (StringUtils.isEmpty(nphone) && StringUtils.isEmpty(nsphone)) {
				UIHelper.ToastMessage(v.getContext(), "手机号和短号必须输入一个");
				return;
			}
			if (!StringUtils.isEmpty(nphone) && !StringUtils.isPhone(nphone)) {
				UIHelper.ToastMessage(v.getContext(), "手机号错误");
				return;
			}
			if (!StringUtils.isEmpty(nsphone) && !StringUtils.isSphone(nsphone)) {
				UIHelper.ToastMessage(v.getContext(), "短号错误");
				return;
			}
			// The login check comes after field validation, so the field errors appear first; a
			// logged-out user gets the login dialog and the typed form stays in place.
			final AppContext ac = (AppContext) getApplication();
			if (!ac.isLogin()) {
				UIHelper.showLoginDialog(WorkPub.this);
				return;
			}
			mProgress = ProgressDialog.show(v.getContext(), null, "发布中···", true, true);
			final Service work = new Service();
			work.setTitle(stitle);
			work.setWorkmoney(smoney);
			// Count, company, work place and content are optional and are sent as typed, possibly
			// empty.
			work.setWorknum(num.getText().toString());
			// Stores the visible label of the checked gender radio button, not its id.
			work.setWorkgender(((RadioButton) findViewById(gender.getCheckedRadioButtonId())).getText().toString());
			work.setWorkcompany(company.getText().toString());
			work.setWorkspath(workpath.getText().toString());
			work.setLinkman(slinkman);
			work.setPhone(nphone);
			work.setSphone(nsphone);
			work.setContent(content.getText().toString());
			// Ties the post to the uid of the logged-in user.
			work.getUser().setUid(ac.getLoginUid());
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					mProgress.dismiss();
					if (msg.what == 1) {
						Result res = (Result) msg.obj;
						// The server message is shown whether or not the post was accepted. Only
						// an OK result closes the screen, so a rejected post leaves the form
						// filled for correction.
						UIHelper.ToastMessage(WorkPub.this, res.getErrorMessage());
						if (res.OK()) {
							if (res.getNotice() != null)
								UIHelper.sendBroadCast(WorkPub.this, res.getNotice());
							finish();
						}
					} else {
						((AppException) msg.obj).makeToast(WorkPub.this);
					}
				}
			};
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						// what is 1 whenever pubWork returns, even if the Result is not OK; the
						// handler checks res.OK() itself.
						msg.obj = ac.pubWork(work);
						msg.what = 1;
					} catch (AppException e) {
						msg.what = -1;
						msg.obj = e;
					}
					handler.sendMessage(msg);
				}
			}.start();
		}
	};
}
