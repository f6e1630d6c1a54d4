package com.work.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.adapter.ListViewMassAdapter;
import com.work.app.bean.Mass;
import com.work.app.bean.MyMass;
import com.work.app.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 社团：我的社团和推荐社团
 */
public class MassMain extends SeatActivity {

	private List<Mass> lvMassData = new ArrayList<Mass>();
	private ListViewMassAdapter lvMassAdapter;
	private Handler lvMassHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.man_main);
		lvMassAdapter = new ListViewMassAdapter(this, lvMassData, R.layout.tweet_st_listitem);
		((ListView) findViewById(R.id.mass_list)).setAdapter(lvMassAdapter);
		findViewById(R.id.agile_buddy).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MassMain.this, SearchMassUI.class));
			}
		});
		findViewById(R.id.frs_bottom).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showMassPub(MassMain.this);
			}
		});
		lvMassHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					MyMass mm = (MyMass) msg.obj;
					lvMassData.clear();
					lvMassData.addAll(mm.getMymass().getMasslist());
					// 推荐社团的标题行
					Mass tj = new Mass();
					tj.setId(-1);
					lvMassData.add(tj);
					lvMassData.addAll(mm.getTjmass().getMasslist());
					lvMassAdapter.notifyDataSetChanged();
				} else {
					((AppException) msg.obj).makeToast(MassMain.this);
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到本页时重新加载(如刚创建了社团)
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					msg.obj = ((AppContext) getApplication()).getMassList();
					msg.what = 1;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				lvMassHandler.sendMessage(msg);
			}
		}.start();
	}
}
