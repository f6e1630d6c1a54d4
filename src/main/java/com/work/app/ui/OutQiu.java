package com.work.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.adapter.ListViewQiuAdapter;
import com.work.app.bean.Qiu;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;
import com.work.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 糗事百科列表
 */
public class OutQiu extends SeatActivity {

	private PullToRefreshListView lvQiu;
	private ListViewQiuAdapter lvQiuAdapter;
	private List<Qiu> lvQiuData = new ArrayList<Qiu>();
	private View lvQiu_footer;
	private TextView lvQiu_foot_more;
	private ProgressBar lvQiu_foot_progress;
	private Handler lvQiuHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_qiu);
		findViewById(R.id.out_qiu_head_back).setOnClickListener(UIHelper.finish(this));

		lvQiuAdapter = new ListViewQiuAdapter(this, lvQiuData, R.layout.qiu_listitem, this);
		lvQiu_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvQiu_foot_more = (TextView) lvQiu_footer.findViewById(R.id.listview_foot_more);
		lvQiu_foot_progress = (ProgressBar) lvQiu_footer.findViewById(R.id.listview_foot_progress);
		lvQiu = (PullToRefreshListView) findViewById(R.id.out_qiu_listview);
		lvQiu.addFooterView(lvQiu_footer);//添加底部视图 必须在setAdapter前
		lvQiu.setAdapter(lvQiuAdapter);
		lvQiu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position == 0 || view == lvQiu_footer) return;
				Qiu qiu = (Qiu) view.findViewById(R.id.qiu_listitem_content).getTag();
				startActivity(new Intent(OutQiu.this, QiuDetail.class).putExtra("qiu", qiu));
			}
		});
		lvQiu.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvQiu.onScrollStateChanged(view, scrollState);
				if(lvQiuData.size() == 0) return;
				boolean scrollEnd = false;
				try {
					if(view.getPositionForView(lvQiu_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				//状态1: 还有更多数据, 网站的页码从1开始
				if(scrollEnd && StringUtils.toInt(lvQiu.getTag()) == 1){
					lvQiu.setTag(2);
					lvQiu_foot_more.setText(R.string.load_ing);
					lvQiu_foot_progress.setVisibility(View.VISIBLE);
					loadLvQiuData(lvQiuData.size()/20 + 1, 3);
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvQiu.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvQiu.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvQiuData(1, 2);
			}
		});

		lvQiuHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				if(msg.what >= 0){
					//动作: 1 初始化 2 刷新 3 滚动加载(追加未重复的数据)
					if(msg.arg1 != 3) lvQiuData.clear();
					for(Qiu q1 : (List<Qiu>) msg.obj){
						boolean b = false;
						for(Qiu q2 : lvQiuData)
							if(q1.getId() == q2.getId()) b = true;
						if(!b) lvQiuData.add(q1);
					}
					lvQiuAdapter.notifyDataSetChanged();
					lvQiu.setTag(msg.what < 20 ? 3 : 1);
					lvQiu_foot_more.setText(msg.what < 20 ? R.string.load_full : R.string.load_more);
				}else{
					lvQiu.setTag(1);
					lvQiu_foot_more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(OutQiu.this);
				}
				if(lvQiuData.size() == 0){
					lvQiu.setTag(4);
					lvQiu_foot_more.setText(R.string.load_empty);
				}
				lvQiu_foot_progress.setVisibility(View.GONE);
				if(msg.arg1 == 2)
					lvQiu.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
			}
		};
		loadLvQiuData(1, 1);
	}

	private void loadLvQiuData(final int page, final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					List<Qiu> list = ((AppContext) getApplication()).getQiuList(page);
					msg.what = list.size();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				lvQiuHandler.sendMessage(msg);
			}
		}.start();
	}
}
