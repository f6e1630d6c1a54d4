/*
 * Shows schedule pages in a FlingGallery and opens the gallery at today's weekday. A worker thread
 * fetches a ScheduleList through appContext.getKeBiao and posts either the list or the thrown
 * AppException to lvKebiaoHandler on the main thread. The handler resets the header controls,
 * installs a new adapter and steps the gallery forward. Loads start from initView, from the
 * refresh icon with the refresh flag set, and from each "com.work.app.action.KEBIAO" broadcast
 * while the receiver is registered. Touch events that reach the activity are handed to the gallery
 * so swipes move between pages.
 */
package com.work.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.adapter.ListViewKeBiaoAdapter;
import com.work.app.bean.Schedule;
import com.work.app.bean.ScheduleList;
import com.work.app.common.UIHelper;
import com.work.app.widget.FlingGallery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ShoolKeiBiao extends SeatActivity {
	private ImageView mBack, mRefresh;
	private ProgressBar mProgressbar;
	private AppContext appContext;
	/**
	 * Held in a field so onDestroy unregisters the same instance that onCreate registered.
	 */
	private KebiaoReceiver kebiaoReceiver = new KebiaoReceiver();
	private FlingGallery lvKebiao;
	private ListViewKeBiaoAdapter lvKebiaoAdapter;
	private List<Schedule> lvKebiaoData = new ArrayList<Schedule>();
	private Handler lvKebiaoHandler;
	private final static int DATA_LOAD_ING = 0x001;
	private static final int DATA_LOAD_COMPLETE = 0x002;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoolkebiao);
		appContext = (AppContext) getApplication();
		appContext.inituserKebiao();
		initView();
		// Registered after initView, so lvKebiaoHandler is set before any broadcast-triggered
		// load; it is not exported to other apps.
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
			loadLvKebiaoData(lvKebiaoHandler, appContext.getKebiaoxh(), true);
		}

	};

	public class KebiaoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadLvKebiaoData(lvKebiaoHandler, appContext.getKebiaoxh(), false);
		}

	}

	/**
	 * The spinner and the refresh icon are never shown together; the second argument has no
	 * effect.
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
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	    // Every touch on the activity goes to the gallery, and the gallery's return value decides
	    // whether the event counts as consumed.
	    return lvKebiao.onGalleryTouchEvent(ev, true);
	}	
	private void initView() {
		mBack = (ImageView) findViewById(R.id.shool_kebiao_head_back);
		mRefresh = (ImageView) findViewById(R.id.shool_kebiao_detail_refresh);
		mProgressbar = (ProgressBar) findViewById(R.id.shool_kebiao_head_progress);
		lvKebiao = (FlingGallery) findViewById(R.id.frame_listview_shool_kebiao);
		mBack.setOnClickListener(UIHelper.finish(this));
		mRefresh.setOnClickListener(refreshClickListener);
		lvKebiaoHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Called first, so the spinner is cleared whether the load failed or succeeded.
				headButtonSwitch(DATA_LOAD_COMPLETE, 2);
				// Any what other than 1 falls to the else branch, and msg.obj is then treated as
				// an AppException.
				if (msg.what == 1) {
					ScheduleList list = (ScheduleList) msg.obj;
					lvKebiaoData.clear();// 先清除原有数据
					// After the old list is emptied, the field is repointed to the fetched list
					// and a new adapter replaces the old one.
					lvKebiaoData = list.getSchedulelist();
					lvKebiaoAdapter = new ListViewKeBiaoAdapter(
							ShoolKeiBiao.this, lvKebiaoData,
							R.layout.kebiao_listitem);
					lvKebiao.setAdapter(lvKebiaoAdapter);
					
				    int day = new GregorianCalendar().get(Calendar.DAY_OF_WEEK); // 最后一个是代表每周的第几天
				    
				    int dayPoi=0;
				    
				    // Calendar numbers days from SUNDAY=1 to SATURDAY=7, so Monday maps to 0,
				    // Tuesday to 1, Saturday to 5 and Sunday to 6, giving a Monday-first offset.
				    if (day == Calendar.SUNDAY) {
				         dayPoi =6;    
				    } else {
				         dayPoi = day - 2;    
				    }
				    
					// The gallery is stepped forward dayPoi times from wherever it stands after
					// setAdapter; on a Wednesday (day 4, dayPoi 2) it moves twice.
					for(int i=0;i<dayPoi;i++)
					lvKebiao.moveNext();
					
				} else {
					((AppException) msg.obj).makeToast(ShoolKeiBiao.this);
				}
			}
		};
		loadLvKebiaoData(lvKebiaoHandler, appContext.getKebiaoxh(), false);
	}

	private void loadLvKebiaoData(final Handler handler, final String xh,
			final boolean isRefresh) {
		headButtonSwitch(DATA_LOAD_ING, 2);
		new Thread() {
			public void run() {
				// A message is sent whether getKeBiao returns or throws AppException, so the
				// handler ends the loading state on both outcomes.
				Message msg = new Message();
				try {
					ScheduleList list = appContext.getKeBiao(xh, isRefresh);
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
