/*
 * Shows a list of TeachingClass entries for the id from appContext.getKebiaoxh(), under a header
 * naming the school year and term. A worker thread fetches a KsapList through appContext.getKsap
 * and posts either the list or the thrown AppException to lvKcHandler on the main thread. The
 * handler hides the spinner, sets the title from the first entry and installs a new adapter. Loads
 * start from initView, from the refresh icon with the refresh flag set, and on each
 * "com.work.app.action.KEBIAO" broadcast until onDestroy unregisters the receiver.
 */
package com.work.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.adapter.ListViewKsapAdapter;
import com.work.app.bean.shool.KsapList;
import com.work.app.bean.shool.TeachingClass;
import com.work.app.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class ShoolKsap extends SeatActivity  {
	private ImageView mBack, mRefresh;
	private ProgressBar mProgressbar;
	private AppContext appContext;
	private KebiaoReceiver kebiaoReceiver = new KebiaoReceiver();
	private ListView lvKc;
	private ListViewKsapAdapter lvKcAdapter;
	private List<TeachingClass> lvKcData = new ArrayList<TeachingClass>();
	private Handler lvKcHandler;
	private final static int DATA_LOAD_ING = 0x001;
	private static final int DATA_LOAD_COMPLETE = 0x002;
	/**
	 * Header text; it is written only when a load returns at least one entry.
	 */
	private TextView headtitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoolksap);
		appContext = (AppContext) getApplication();
		appContext.inituserKebiao();
		initView();
		// Registered after initView, so the handler exists before any broadcast-triggered load; it
		// is not exported to other apps.
		registerReceiver(kebiaoReceiver, new IntentFilter("com.work.app.action.KEBIAO"), RECEIVER_NOT_EXPORTED);

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(kebiaoReceiver);
		super.onDestroy();
	}

	private View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The only call that passes true as isRefresh.
			loadLvKcData(lvKcHandler, appContext.getKebiaoxh(), true);
		}

	};


	/**
	 * The second argument is ignored; the first picks which of the spinner and the refresh icon is
	 * visible.
	 */
	private void headButtonSwitch(int whichButton, int action) {
		switch (whichButton) {
		case DATA_LOAD_ING:
			mProgressbar.setVisibility(View.VISIBLE);
			mRefresh.setVisibility(View.GONE);
			break;
		case DATA_LOAD_COMPLETE:
			mProgressbar.setVisibility(View.GONE);
			mRefresh.setVisibility(View.VISIBLE);
			break;
		}
	}
	public class KebiaoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadLvKcData(lvKcHandler, appContext.getKebiaoxh(), false);
		}
		
	}
	private void initView() {
		mBack = (ImageView) findViewById(R.id.shool_kebiao_head_back);
		mRefresh = (ImageView) findViewById(R.id.shool_kebiao_detail_refresh);
		mProgressbar = (ProgressBar) findViewById(R.id.shool_kebiao_head_progress);
		headtitle=(TextView) findViewById(R.id.shoolksap_title);
		lvKc = (ListView) findViewById(R.id.listview_shoolksap);
		mBack.setOnClickListener(UIHelper.finish(this));
		mRefresh.setOnClickListener(refreshClickListener);
		// Built on the main thread, so messages from the loader thread are handled there; what 1
		// holds a KsapList, -1 an AppException, and any other value only resets the header.
		lvKcHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				headButtonSwitch(DATA_LOAD_COMPLETE, 1);
				if (msg.what == 1) {
					KsapList list = (KsapList) msg.obj;
					lvKcData.clear();// 先清除原有数据
					// After the old list is emptied, the field is repointed to the fetched list,
					// which the new adapter below is built on.
					lvKcData = list.getKsaplist();		
					// The size check avoids calling get(0) on an empty result, in which case the
					// title keeps its previous text; otherwise the title is the year, then "学年
					// 第", the term and "学期".
					if(lvKcData.size()>0)
					headtitle.setText(lvKcData.get(0).SchoolYear+"学年   第"+lvKcData.get(0).SchoolTerm+"学期");
					lvKcAdapter = new ListViewKsapAdapter(
							ShoolKsap.this, lvKcData,
							R.layout.ksap_listitem);
					lvKc.setAdapter(lvKcAdapter);
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(ShoolKsap.this);
				}
			}
		};
		loadLvKcData(lvKcHandler, appContext.getKebiaoxh(), false);
	}

	private void loadLvKcData(final Handler handler, final String xh,
			final boolean isRefresh) {
		headButtonSwitch(DATA_LOAD_ING, 2);
		new Thread() {
			public void run() {
				// A message goes out on return or on AppException, so the spinner is cleared on
				// both outcomes.
				Message msg = new Message();
				try {
					KsapList list = appContext.getKsap(xh, isRefresh);
					msg.obj = list;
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
