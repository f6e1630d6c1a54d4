/*
 * Shows a paged, pull-to-refresh list of lost-and-found entries, with two category buttons that
 * set lostflag to 2 or 1. Each load calls appContext.getLostList on a worker thread and posts a
 * Message to the handler from getLvHandler. The message carries what (the page's getPage() value,
 * or -1 on error), arg1 (the action: 1 first load, 2 pull refresh, 3 scroll to end, 4 category
 * switch) and arg2 (type 17). handleLvData merges the page into lvLostData, the list the adapter
 * shows. The list view's tag holds the load state (1 more available, 2 loading, 3 full, 4 empty),
 * and scrolling loads more only when it is 1.
 */
package com.work.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.adapter.ListViewLostAdapter;
import com.work.app.bean.Lost;
import com.work.app.bean.LostList;
import com.work.app.bean.Notice;
import com.work.app.bean.Result;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;
import com.work.app.widget.NewDataToast;
import com.work.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OutLost extends SeatActivity{
	private ProgressBar mProgressbar;
	private ImageView mBack;
	private ImageButton pub;
	private PullToRefreshListView lvLost;
	private ListViewLostAdapter lvLostAdapter;
	private List<Lost> lvLostData = new ArrayList<Lost>();
	private View lvLost_footer;
	private TextView lvLost_foot_more;
	private ProgressBar lvLost_foot_progress;
	private TextView head_idtitle;
	private int lvLostSumData;
	private int lvSumData;
	private int curLvDataState;

	private int curLostCatalog;
	private int lostflag = 2;
	private Button b_lost1;
	private Button b_lost2;
	private Handler lvLostHandler;

	private AppContext appContext;
	private int curLvCatalog;
	private static final int DATA_LOAD_ING = 0x001;
	private static final int DATA_LOAD_COMPLETE = 0x002;
	private int uid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.out_lost);

		appContext = (AppContext) getApplication();
			
		//初始化视图
		initLostListView();
		// This must run after initLostListView, because it captures the list view, adapter and
		// footer views created there. The listeners read the lvLostHandler field only when they
		// fire, so they get this value.
		lvLostHandler = this.getLvHandler(lvLost, lvLostAdapter,
				lvLost_foot_more, lvLost_foot_progress,
				AppContext.PAGE_SIZE);
		//加载数据
		loadLvLostData(lostflag, 0, lvLostHandler,
				1);
	}
	
	/**
	 * For actions 1, 2 and 4 the list is replaced by the new page; for action 3 it is not cleared.
	 * After the first switch, every action from 1 to 4 goes on to the second switch, which appends
	 * the entries whose ids are not yet present. Any other action returns null at once.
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
			case 17:
				LostList list = (LostList) obj;
				notice = list.getNotice();
				lvLostSumData = what;
				// On pull refresh, incoming ids not already shown are counted for the toast. For
				// example, shown ids {1,2,3} and incoming ids {3,4,5} give newdata = 2. If nothing
				// was shown, the page's what value is used.
				if (actiontype == 2) {
					// 是否下拉刷新的新加载数据
					if (lvLostData.size() > 0) {
						for (Lost lst1 : list.getLostlist()) {
							boolean b = false;
							for (Lost lst2 : lvLostData) {
								if (lst1.getId() == lst2.getId()) {
									b = true;
									break;
								}
							}
							if (b == false)
								newdata++;
						}
					} else {
						newdata = what;
					}
				}
				lvLostData.clear();// 先清除原有数据
				lvLostData.addAll(list.getLostlist());

				// 下拉刷新,提示新加载的数据
				// 新加载数据,非后台刷新数据的情况下
				if (actiontype == 2
						&& objtype != 20) {
					AppContext ac = (AppContext) getApplication();
					boolean isSound = ac.isAppSound();
					if (newdata > 0) {
						NewDataToast.makeText(
								this,
								getString(R.string.new_data_toast_message,
										newdata), isSound).show();
					} else {
						NewDataToast.makeText(this,
								getString(R.string.new_data_toast_none), false)
								.show();
					}
				}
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
		case 17:
			LostList list = (LostList) obj;
			notice = list.getNotice();
			lvLostSumData += what;
			if (lvLostData.size() > 0) {
				for (Lost lst1 : list.getLostlist()) {
					boolean b = false;
					for (Lost lst2 : lvLostData) {
						if (lst1.getId() == lst2.getId()) {
							b = true;
							break;
						}
					}
					if (b == false)
						lvLostData.add(lst1);
				}
			} else {
				lvLostData.addAll(list.getLostlist());
			}
			break;
		}
		return notice;
	}
	/**
	 * The handler runs on the main thread and is the only place, apart from the scroll listener
	 * setting 2, that moves the tag state. It refreshes the adapter only when what is at most
	 * pageSize.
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
					
					// With a page size of 20, a what of 7 marks the list full (tag 3), and a what
					// of 20 leaves it loadable (tag 1).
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
					((AppException) msg.obj).makeToast(OutLost.this);
				}
				// The empty check runs after both the success and the error branch, so an empty
				// adapter always ends in state 4. That state blocks scroll loading until a refresh
				// or a category switch.
				if (adapter.getCount() == 0) {
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(ProgressBar.GONE);
				// Only pull refresh (2) and category switch (4) close the refresh header and
				// scroll back to the top. Scroll loads leave the position alone.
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
	 * Runs the network call off the main thread and hands the result to handler as one Message.
	 */
	private void loadLvLostData(final int flag, final int pageIndex, final Handler handler,
			final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// Pull refresh and scroll loads pass isRefresh = true; the first load and category
				// switches pass false.
				if (action == 2
						|| action == 3)
					isRefresh = true;
				try {
					LostList list = appContext.getLostList(flag, pageIndex, isRefresh);
			
					msg.what = list.getPage();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				msg.arg2 = 17;
				// 分类已切换时丢弃旧结果
				if (lostflag == flag) {
					handler.sendMessage(msg);					
				}
			}
		}.start();
	}
	/**
	 * Both category buttons share this listener. The clicked button is disabled and the other
	 * re-enabled, so a category whose data is shown cannot be selected again.
	 */
	private View.OnClickListener frameShoolBtnClick(final Button btn) {
		return new View.OnClickListener() {
			public void onClick(View v) {

				if (btn == b_lost1) {
					b_lost1.setEnabled(false);
					lostflag =2;
					lvLost_foot_progress.setVisibility(View.GONE);
					lvLost.setVisibility(View.VISIBLE);
					loadLvLostData(lostflag, 0, lvLostHandler,
							4);
				}else{
					b_lost1.setEnabled(true);
				}
				if (btn == b_lost2) {
					b_lost1.setEnabled(true);
					lostflag = 1;
					lvLost_foot_progress.setVisibility(View.GONE);
					lvLost.setVisibility(View.VISIBLE);
					loadLvLostData(lostflag, 0, lvLostHandler,
							4);
					b_lost2.setEnabled(false);
				}else{
					b_lost2.setEnabled(true);
				}

			}
		};
	}
	private void initLostListView() {		
		//初始化返回键
		mBack = (ImageView) this.findViewById(R.id.out_lost_head_back);
		mBack.setOnClickListener(UIHelper.finish(this));
		
		//发布按钮
		pub = (ImageButton) this.findViewById(R.id.out_lost_head_pub);
		pub.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				UIHelper.showLostPub(OutLost.this);
			}
		});
		
		
		b_lost1=(Button)this.findViewById(R.id.out_lost_b1);
		b_lost2=(Button)this.findViewById(R.id.out_lost_b2);
		
		b_lost1.setOnClickListener(frameShoolBtnClick(b_lost1));
		b_lost2.setOnClickListener(frameShoolBtnClick(b_lost2));
			
		lvLostAdapter = new ListViewLostAdapter(
				this, lvLostData,
				R.layout.lost_listitem);
		lvLost_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvLost_foot_more = (TextView) lvLost_footer
				.findViewById(R.id.listview_foot_more);
		lvLost_foot_progress = (ProgressBar) lvLost_footer
				.findViewById(R.id.listview_foot_progress);
		lvLost = (PullToRefreshListView) findViewById(R.id.out_lost_listview);
		lvLost.addFooterView(lvLost_footer);//添加底部视图 必须在setAdapter前	
		lvLost.setAdapter(lvLostAdapter);
		
		lvLost.setOnScrollListener(new AbsListView.OnScrollListener(){
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvLost.onScrollStateChanged(view, scrollState);
				//数据为空--不用继续下面代码了
				if(lvLostData.size() == 0) return;
				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The list has reached its end when the footer is the last visible row.
					// getPositionForView can throw if the footer is not attached, and that case
					// counts as not at the end.
					if(view.getPositionForView(lvLost_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				int lvDataState = StringUtils.toInt(lvLost.getTag());
				// Setting the tag to 2 before loading stops repeated scroll events from starting a
				// second request for the same page.
				if(scrollEnd && lvDataState==1){					
					lvLost.setTag(2);
					lvLost_foot_more.setText(R.string.load_ing);
					lvLost_foot_progress.setVisibility(View.VISIBLE);
					// The next page index comes from the number of loaded items: 40 items with a
					// page size of 20 request page 2.
					int pageIndex = lvLostData.size()/AppContext.PAGE_SIZE;
					loadLvLostData(lostflag,pageIndex, lvLostHandler,
							3);
				}				
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvLost.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		lvLost.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvLostData(lostflag,0, lvLostHandler,
						2);
			}
		});
		
		//长按动作
		lvLost.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {	
				
				// Position 0 and the footer are not entry rows.
				if(position!=0&&view!=lvLost_footer){
					
					final Lost lost;
			
					// The entry is read from the row's tag, or from the title TextView's tag when
					// the row is a layout.
					if(view instanceof TextView){
						lost = (Lost)view.getTag();
					}else{
						TextView tv = (TextView)view.findViewById(R.id.service_listitem_lost_title);
						lost = (Lost)tv.getTag();
					}
					if(lost == null) return false;
					
					//删除失物招领
					if(lost.getUser().getUid()!=0&&appContext.getLoginUid()==lost.getUser().getUid()){
						final Handler handler = new Handler(){
							public void handleMessage(Message msg) {
								if(msg.what == 1){
									Result res = (Result)msg.obj;
									// The entry is removed locally only when the server reports
									// success. The server's message is shown either way.
									if(res.OK()){								
										//listview删除并刷新
										lvLostData.remove(lost);
										lvLostAdapter.notifyDataSetChanged();									
									}
									UIHelper.ToastMessage(OutLost.this,res.getErrorMessage());
								}
								else{
									((AppException)msg.obj).makeToast(OutLost.this);
								}
							}
						};
						// This thread is not started here. It is handed to the option dialog,
						// which decides whether the delete runs.
						Thread thread = new Thread(){
							public void run() {
								Message msg = new Message();
								try {
									Result res = appContext.delLost(appContext.getLoginUid(),lost.getId());
									msg.what = 1;
									msg.obj = res;
								} catch (AppException e) {
									e.printStackTrace();
									msg.what = -1;
									msg.obj = e;
								}
								handler.sendMessage(msg);
							}
						};
						UIHelper.showLostOptionDialog(OutLost.this, thread);
					}else{
						UIHelper.showLostOptionDialog(OutLost.this, null);
					}
					return true;
				}
				return false;
			}
		});
		
		//点击监听
		lvLost.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap opens the detail screen for the tapped entry, using the same row-tag
				// lookup as a long press.
				if(position!=0&&view!=lvLost_footer){
					final Lost lost;
					if(view instanceof TextView){
						 lost = (Lost)view.getTag();
					}else{
						TextView tv = (TextView)view.findViewById(R.id.service_listitem_lost_title);
						 lost = (Lost)tv.getTag();
					}
					if(lost==null)
						return ;
					UIHelper.showLostDetail(view.getContext(), lost);
				}
				
			}
		});		
	}
}
