/*
 * Loads a CjList through AppContext.getCj on a worker thread and hands it to a Handler on the UI
 * thread, which fills the spinner from its cardList and stores its per-entry array in listarray.
 * Choosing a spinner entry reads listarray and shows that entry's three course lists (required,
 * elective, public elective) with their counts. The refresh button loads with isRefresh true,
 * while startup and each KEBIAO broadcast load with false. headButtonSwitch swaps the progress bar
 * and refresh icon around every load.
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.adapter.ListViewCjAdapter;
import com.work.app.bean.shool.CjList;
import com.work.app.common.SpinnerAdapterImpl;
import com.work.app.common.SpinnerItem;
import com.work.app.common.UIHelper;
import com.work.app.common.UIUtility;

public class ShoolCj extends SeatActivity
{
	private AppContext appContext;
	/**
	 * Registered in onCreate and unregistered in onDestroy; each broadcast it receives reloads the
	 * data without forcing a refresh.
	 */
	private KebiaoReceiver kebiaoReceiver = new KebiaoReceiver();
	private ListView lvCjbxk;
	private ListView lvCjxxk;
	private ListView lvCjggxxk;
	private ListViewCjAdapter lvbxkAdapter;
	private ListViewCjAdapter lvxxkAdapter;
	private ListViewCjAdapter lvggxxkAdapter;

	private Handler lvKcHandler;

	private ImageView mBack;
	private ProgressBar mProgressbar;
	private ImageView mRefresh;

	private Spinner sp;
	private TextView headtitle;
	private TextView headtitlebxk;
	private TextView headtitlexxk;
	private TextView headtitleggxxk;

	/**
	 * Per-entry results from the last successful load; it stays null until then, which the spinner
	 * listener checks before indexing it.
	 */
	private CjList[] listarray;

	/**
	 * First argument of headButtonSwitch: loading shows the progress bar and hides refresh, and
	 * complete does the reverse.
	 */
	private static final int DATA_LOAD_ING = 0x001;
	private static final int DATA_LOAD_COMPLETE = 0x002;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shoolcj);
		appContext = (AppContext) getApplication();
		// Runs before initView, whose first load already reads getKebiaoxh.
		appContext.inituserKebiao();
		initView();
		// Registered after initView so lvKcHandler exists before any broadcast can call
		// loadLvKcData; RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
		registerReceiver(kebiaoReceiver, new IntentFilter("com.work.app.action.KEBIAO"), RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(kebiaoReceiver);
		super.onDestroy();
	}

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
			// The only load in this screen that passes isRefresh true.
			loadLvKcData(lvKcHandler, appContext.getKebiaoxh(), true);
		}
	};

	private void initView()
	{
		headtitle = (TextView) findViewById(R.id.shoolcjhead_title);
		headtitlebxk = (TextView) findViewById(R.id.shoolcjbxk_title);
		headtitlexxk = (TextView) findViewById(R.id.shoolcjxxk_title);
		headtitleggxxk = (TextView) findViewById(R.id.shoolcjggxxk_title);

		mBack = (ImageView) findViewById(R.id.shool_kebiao_head_back);
		mRefresh = (ImageView) findViewById(R.id.shool_kebiao_detail_refresh);
		mProgressbar = (ProgressBar) findViewById(R.id.shool_kebiao_head_progress);

		sp = (Spinner) findViewById(R.id.shoolcj_sp);

		lvCjbxk = (ListView) findViewById(R.id.listview_shoolcjbxk);
		lvCjxxk = (ListView) findViewById(R.id.listview_shoolcjxxk);
		lvCjggxxk = (ListView) findViewById(R.id.listview_shoolcjggxxk);

		mBack.setOnClickListener(UIHelper.finish(this));
		mRefresh.setOnClickListener(refreshClickListener);

		// Created on the UI thread inside onCreate, so handleMessage runs there and may touch
		// views; it receives what 1 with a CjList or -1 with an AppException.
		lvKcHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				// Reset before the what check, so the progress bar stops on success and failure
				// alike.
				headButtonSwitch(DATA_LOAD_COMPLETE, 1);
				if (msg.what == 1)
				{
					CjList listtemp = (CjList) msg.obj;
					listarray = listtemp.arraylist;
					CjList list = listarray[listtemp.maxTerm];
					// Each spinner entry's val is later used by the selection listener as an index
					// into listarray.
					SpinnerAdapter adapter = new SpinnerAdapterImpl(ShoolCj.this, listtemp.cardList);
					sp.setAdapter(adapter);
				} else if (msg.what == -1)
				{
					((AppException) msg.obj).makeToast(ShoolCj.this);
				}
			}
		};
		loadLvKcData(lvKcHandler, appContext.getKebiaoxh(), false);

		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				Adapter adapter = parent.getAdapter();
				SpinnerItem item = (SpinnerItem) adapter.getItem(position);
				if (listarray != null && listarray.length > 0)
				{
					// item.val must be a valid index into arraylist, e.g. val 2 shows the third
					// entry.
					CjList list = listarray[item.val];
					headtitle.setText(item.toString());
					// With 5 required courses the header reads 必修课 共5门课程.
					headtitlebxk.setText("必修课" + " 共" + list.bxklist.size() + "门课程");
					headtitlexxk.setText("选修课" + " 共" + list.xxklist.size() + "门课程");
					headtitleggxxk.setText("公共选修课" + "  共" + list.ggxxklist.size() + "门课程");
					
					lvbxkAdapter = new ListViewCjAdapter(ShoolCj.this, list.bxklist, R.layout.cj_listitem);
					lvxxkAdapter = new ListViewCjAdapter(ShoolCj.this, list.xxklist, R.layout.cj_listitem);
					lvggxxkAdapter = new ListViewCjAdapter(ShoolCj.this, list.ggxxklist, R.layout.cj_listitem);

					lvCjbxk.setAdapter(lvbxkAdapter);
					lvCjxxk.setAdapter(lvxxkAdapter);
					lvCjggxxk.setAdapter(lvggxxkAdapter);
					
					UIUtility.setListViewHeightBasedOnChildren(lvCjbxk);
					UIUtility.setListViewHeightBasedOnChildren(lvCjxxk);
					UIUtility.setListViewHeightBasedOnChildren(lvCjggxxk);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

	}

	/**
	 * Shows the loading state, then calls getCj on a new thread and posts the outcome to handler;
	 * a caught AppException travels as the message object so the handler can toast it.
	 */
	private void loadLvKcData(final Handler handler, final String xh, final boolean isRefresh)
	{
		headButtonSwitch(DATA_LOAD_ING, 2);
		new Thread()
		{
			public void run()
			{
				Message msg = new Message();
				try
				{
					CjList list = appContext.getCj(xh, isRefresh);
					msg.obj = list;
					msg.what = 1;
				} catch (AppException e)
				{
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	public class KebiaoReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			loadLvKcData(lvKcHandler, appContext.getKebiaoxh(), false);
		}
	}

}
