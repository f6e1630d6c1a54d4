/*
 * Shows a paged, pull-to-refresh list of Mem entries, always fetched with catalog 0. It follows
 * the same message flow as the lost list: loadLvMemData fetches on a worker thread and posts a
 * Message (what is the page value or -1, arg1 the action, arg2 type 16). The handler merges the
 * page into lvMemData through handleLvData and sets the list tag state that gates scroll loading.
 * There is no category switch, so replies are never dropped.
 */
package com.work.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.adapter.ListViewMemAdapter;
import com.work.app.bean.Mem;
import com.work.app.bean.MemList;
import com.work.app.bean.Notice;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;
import com.work.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OutMem extends SeatActivity{
	private ProgressBar mProgressbar;
	private ImageView mBack;
	
	private PullToRefreshListView lvMem;
	private ListViewMemAdapter lvMemAdapter;
	private List<Mem> lvMemData = new ArrayList<Mem>();
	private View lvMem_footer;
	private TextView lvMem_foot_more;
	private ProgressBar lvMem_foot_progress;
	private int lvMemSumData;

	private int curServiceCatalog =2;
	private Handler lvMemHandler;

	private AppContext appContext;

	private static final int DATA_LOAD_ING = 0x001;
	private static final int DATA_LOAD_COMPLETE = 0x002;
	private int uid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.out_mem);

		appContext = (AppContext) getApplication();
			
		//初始化视图
		initWorkListView();
		// This must run after initWorkListView, because it captures the views and adapter created
		// there.
		lvMemHandler = this.getLvHandler(lvMem, lvMemAdapter,
				lvMem_foot_more, lvMem_foot_progress,
				AppContext.PAGE_SIZE);
		//加载数据
		loadLvMemData(0, 0, lvMemHandler,
				1);
	}
	
	/**
	 * Tag states: 1 more available, 3 full, 4 empty. The scroll listener sets 2 while a page
	 * loads. The adapter is refreshed only when what is at most pageSize.
	 */
	private Handler getLvHandler(final PullToRefreshListView lv, final BaseAdapter adapter,
			final TextView more, final ProgressBar progress,
			final int pageSize) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					// listview数据处理
					handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1);
					
					if(msg.what<pageSize){
						lv.setTag(3);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					}
					else if(msg.what==pageSize){
						lv.setTag(1);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					lv.setTag(1);
					more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(OutMem.this);
				}
				// Whatever the result, an empty adapter ends in state 4, which stops scroll
				// loading.
				if (adapter.getCount() == 0) {
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(ProgressBar.GONE);
				// Only pull refresh (2) and action 4 close the refresh header and return to the
				// top.
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.arg1 == 4) {
					lv.onRefreshComplete();
					lv.setSelection(0);
				}
			}
		};
	}
	/**
	 * Actions 1, 2 and 4 replace lvMemData with the page. Action 3 keeps it. All four then reach
	 * the append step below. Unknown actions return null.
	 */
	private Notice handleLvData(int what, Object obj, int objtype,
			int actiontype) {
		Notice notice = null;
		switch (actiontype) {
		// 初始化、下拉刷新、切换分类
		case 1:
		case 2:
		case 4: {
			int newdata = 0;// 新加载数据-只有刷新动作才会使用到
			switch (objtype) {
			case 16:
				MemList list = (MemList) obj;
				notice = list.getNotice();
				lvMemSumData = what;
				if (actiontype == 2) {
					// 是否下拉刷新的新加载数据
					if (lvMemData.size() > 0) {
						for (Mem lst1 : list.getMemlist()) {
							boolean b = false;
							for (Mem lst2 : lvMemData) {
								if (lst1.getId() == lst2.getId()) {
									b = true;
									break;
								}
							}
							if (b == false)
								newdata++;
						}
					}
				}
				lvMemData.clear();// 先清除原有数据
				lvMemData.addAll(list.getMemlist());
				break;
			}

		}
			break;
		// 滚动加载
		case 3:
			break;
		default:
			return notice;
		}
		// 追加未重复的数据
		switch (objtype) {
		case 16:
			MemList list = (MemList) obj;
			notice = list.getNotice();
			lvMemSumData += what;
			if (lvMemData.size() > 0) {
				for (Mem lst1 : list.getMemlist()) {
					boolean b = false;
					for (Mem lst2 : lvMemData) {
						if (lst1.getId() == lst2.getId()) {
							b = true;
							break;
						}
					}
					if (b == false)
						lvMemData.add(lst1);
				}
			} else {
				lvMemData.addAll(list.getMemlist());
			}
			break;
		}
		return notice;
	}
	private void initWorkListView() {		
		//初始化返回键
		mBack = (ImageView) this.findViewById(R.id.out_mem_head_back);
		mBack.setOnClickListener(UIHelper.finish(this));
		
			
		lvMemAdapter = new ListViewMemAdapter(
				this, lvMemData,
				R.layout.mem_listitem);
		lvMem_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvMem_foot_more = (TextView) lvMem_footer
				.findViewById(R.id.listview_foot_more);
		lvMem_foot_progress = (ProgressBar) lvMem_footer
				.findViewById(R.id.listview_foot_progress);
		lvMem = (PullToRefreshListView) findViewById(R.id.out_mem_listview);
		lvMem.addFooterView(lvMem_footer);//添加底部视图 必须在setAdapter前	
		lvMem.setAdapter(lvMemAdapter);
		
		lvMem.setOnScrollListener(new AbsListView.OnScrollListener(){
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvMem.onScrollStateChanged(view, scrollState);
				//数据为空--不用继续下面代码了
				if(lvMemData.size() == 0) return;
				//判断是否滚动到底部
				boolean scrollEnd = false;
				// If the footer is not attached, getPositionForView throws, and the list is
				// treated as not at its end.
				try {
					if(view.getPositionForView(lvMem_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				int lvDataState = StringUtils.toInt(lvMem.getTag());
				// Setting the tag to 2 first means further scroll events cannot request the same
				// page twice.
				if(scrollEnd && lvDataState==1){					
					lvMem.setTag(2);
					lvMem_foot_more.setText(R.string.load_ing);
					lvMem_foot_progress.setVisibility(View.VISIBLE);
					// For example, 20 loaded items with a page size of 20 request page index 1.
					int pageIndex = lvMemData.size()/AppContext.PAGE_SIZE;
					loadLvMemData(0,pageIndex, lvMemHandler,
							3);
				}				
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvMem.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		lvMem.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvMemData(0,0, lvMemHandler,
						2);
			}
		});			
	}
	
	private void loadLvMemData(final int catalog, final int pageIndex, final Handler handler,
			final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// Pull refresh and scroll loads pass isRefresh = true to getMemList; the first
				// load passes false.
				if (action == 2
						|| action == 3)
					isRefresh = true;
				try {
					MemList list = appContext.getMemList(catalog, pageIndex, isRefresh);
			
					msg.what = list.getPage();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				msg.arg2 = 16;
				handler.sendMessage(msg);
			}
		}.start();
	}

}
