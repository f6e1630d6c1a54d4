/*
 * Loads a DjksList through AppContext.getDjks on a worker thread and shows its GradeTest items in
 * one ListView. The worker posts what 1 with the list or -1 with an AppException to a Handler made
 * on the UI thread, which restores the header and either rebuilds the adapter or shows a toast.
 * Startup and every KEBIAO broadcast load with isRefresh false; the refresh button loads with
 * true.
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
import com.work.app.adapter.ListViewDjksAdapter;
import com.work.app.bean.shool.DjksList;
import com.work.app.bean.shool.GradeTest;
import com.work.app.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class ShoolDjks extends SeatActivity
{

	private AppContext appContext;
	private KebiaoReceiver kebiaoReceiver = new KebiaoReceiver();

	private List<GradeTest> lvKcData = new ArrayList<GradeTest>();
	private ListView lvKc;

	private ListViewDjksAdapter lvKcAdapter;

	private Handler lvKcHandler;

	private ImageView mBack;
	private ProgressBar mProgressbar;
	private ImageView mRefresh;

	private TextView headtitle;

	private static final int DATA_LOAD_ING = 0x001;
	private static final int DATA_LOAD_COMPLETE = 0x002;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shooldjks);
		appContext = (AppContext) getApplication();
		appContext.inituserKebiao();
		initView();
		// Registered after initView so lvKcHandler is set before a broadcast can trigger a load.
		registerReceiver(kebiaoReceiver, new IntentFilter("com.work.app.action.KEBIAO"), RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(kebiaoReceiver);
		super.onDestroy();
	}

	/**
	 * Loading hides the refresh icon (GONE), so it takes no taps while the progress bar shows.
	 */
	private void headButtonSwitch(int whichButton, int action)
	{
		switch (whichButton)
		{
		case DATA_LOAD_ING:
			mProgressbar.setVisibility(ProgressBar.VISIBLE);
			mRefresh.setVisibility(View.GONE);
			break;
		case DATA_LOAD_COMPLETE:
			mProgressbar.setVisibility(ProgressBar.GONE);
			mRefresh.setVisibility(View.VISIBLE);
			break;
		}
	}

	private View.OnClickListener refreshClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			loadLvKcData(lvKcHandler, appContext.getKebiaoxh(), true);
		}
	};

	private void initView()
	{
		mBack = (ImageView) findViewById(R.id.shool_kebiao_head_back);
		mRefresh = (ImageView) findViewById(R.id.shool_kebiao_detail_refresh);
		mProgressbar = (ProgressBar) findViewById(R.id.shool_kebiao_head_progress);
		headtitle = (TextView) findViewById(R.id.shoolksap_title);
		lvKc = (ListView) findViewById(R.id.listview_shooldjks);

		mBack.setOnClickListener(UIHelper.finish(this));
		mRefresh.setOnClickListener(refreshClickListener);

		lvKcHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				// Runs before the what check, so a failed load also hides the progress bar.
				headButtonSwitch(DATA_LOAD_COMPLETE, 1);
				if (msg.what == 1)
				{
					DjksList list = (DjksList) msg.obj;
					lvKcData.clear();
					// The field now refers to the list returned by getdjkslist, and a new adapter
					// is built over it on every successful load.
					lvKcData = list.getdjkslist();
					lvKcAdapter = new ListViewDjksAdapter(ShoolDjks.this, lvKcData, R.layout.djks_listitem);
					lvKc.setAdapter(lvKcAdapter);
				} else if (msg.what == -1)
				{
					((AppException) msg.obj).makeToast(ShoolDjks.this);
				}
			}
		};
		loadLvKcData(lvKcHandler, appContext.getKebiaoxh(), false);
	}

	private void loadLvKcData(final Handler handler, final String xh, final boolean isRefresh)
	{
		// The matching reset to the complete state happens in the handler once the thread posts
		// its message.
		headButtonSwitch(DATA_LOAD_ING, 2);
		new Thread()
		{
			public void run()
			{
				Message msg = new Message();
				try
				{
					DjksList list = appContext.getDjks(xh, isRefresh);
					msg.obj = list;
					msg.what = 1;
				} catch (AppException e)
				{
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Queued to the UI thread, where the handler was created.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Each broadcast reloads without forcing a refresh; it lives only between onCreate and
	 * onDestroy.
	 */
	public class KebiaoReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			loadLvKcData(lvKcHandler, appContext.getKebiaoxh(), false);
		}
	}

}
