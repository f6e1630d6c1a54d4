package com.work.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.bean.Mass;
import com.work.app.common.UIHelper;

/**
 * 社团详情
 */
public class MassDetail extends SeatActivity {

	private TextView mTitle;
	private ProgressBar mProgressbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mass_detail);
		findViewById(R.id.mass_detail_back).setOnClickListener(UIHelper.finish(this));
		mTitle = (TextView) findViewById(R.id.mass_detail_head_title);
		mProgressbar = (ProgressBar) findViewById(R.id.mass_detail_head_progress);
		mProgressbar.setVisibility(View.VISIBLE);
		final int id = getIntent().getIntExtra("mass_id", 0);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				mProgressbar.setVisibility(View.GONE);
				if (msg.what == 1)
					mTitle.setText(((Mass) msg.obj).getName());
				else
					((AppException) msg.obj).makeToast(MassDetail.this);
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					msg.obj = ((AppContext) getApplication()).getMassDetail(id);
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
}
