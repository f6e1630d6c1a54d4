package com.work.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.bean.Result;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

/**
 * 发送私信
 */
public class MessagePub extends SeatActivity {
	private ImageView mBack;
	private Button mPublish;
	private TextView mReceiver;
	private EditText mContent;
	private ProgressDialog mProgress;
	private int receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_pub);
		receiver = getIntent().getIntExtra("friend_id", 0);
		mBack = (ImageView) findViewById(R.id.message_pub_back);
		mPublish = (Button) findViewById(R.id.message_pub_publish);
		mReceiver = (TextView) findViewById(R.id.message_pub_receiver);
		mContent = (EditText) findViewById(R.id.message_pub_content);
		mReceiver.setText(getIntent().getStringExtra("friend_name"));
		mBack.setOnClickListener(UIHelper.finish(this));
		mPublish.setOnClickListener(publishClickListener);
	}

	private View.OnClickListener publishClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final String content = mContent.getText().toString();
			if (StringUtils.isEmpty(content)) {
				UIHelper.ToastMessage(v.getContext(), "请输入私信内容");
				return;
			}
			final AppContext ac = (AppContext) getApplication();
			if (!ac.isLogin()) {
				UIHelper.showLoginDialog(MessagePub.this);
				return;
			}
			mProgress = ProgressDialog.show(v.getContext(), null, "发送中···", true, true);
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (mProgress != null) mProgress.dismiss();
					if (msg.what == 1) {
						Result res = (Result) msg.obj;
						UIHelper.ToastMessage(MessagePub.this, res.getErrorMessage());
						if (res.OK())
							finish();
					} else {
						((AppException) msg.obj).makeToast(MessagePub.this);
					}
				}
			};
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						msg.obj = ac.pubMessage(ac.getLoginUid(), receiver, content);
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
