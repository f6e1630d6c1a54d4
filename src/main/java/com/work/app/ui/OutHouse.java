/*
 * Shows a pull-to-refresh list of Service entries for catalog 5, with a back button, a publish
 * button and a long-press delete for the user's own entries. loadlvServiceData fetches a page on a
 * background thread and posts a Message to the handler built by getLvHandler. That handler merges
 * the page into lvServiceData through handleLvData, then updates the footer text and the list's
 * tag. The tag is the paging state that the scroll listener reads: 1 means more pages can load, 2
 * means a load is running, 3 means the list is full and 4 means it is empty.
 */
package com.work.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.adapter.ListViewServiceAdapter;
import com.work.app.bean.Notice;
import com.work.app.bean.Result;
import com.work.app.bean.Service;
import com.work.app.bean.ServiceList;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;
import com.work.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OutHouse extends SeatActivity {
	private TextView head_idtitle;
	private ImageView mBack;
	private ImageButton pub;
	private int uid;
	private ProgressBar mProgressbar;
	private int twoflag;
	private TextView out_two_head_idtitle,main_head_title_pub;
	private PullToRefreshListView lvService;
	private ListViewServiceAdapter lvServiceAdapter;
	/**
	 * Backing list shared by reference with lvServiceAdapter; it is changed in place (clear,
	 * addAll, add, remove) inside handler callbacks, so the adapter always sees the current
	 * contents.
	 */
	private List<Service> lvServiceData = new ArrayList<Service>();
	
	/**
	 * Running total of the page values received; reset on replace and increased on append.
	 */
	private int lvServiceSumData;
	private View lvService_footer;
	private TextView lvService_foot_more;
	private ProgressBar lvService_foot_progress;
	private AppContext appContext;
	/**
	 * Catalog requested from getServiceList; it also picks the item-click branch and filters out
	 * responses for a catalog no longer shown.
	 */
	private int curServiceCatalog=5;
	private Handler lvServiceHandler;
	private int curTwoCatalog;
	private int curLvDataState;
	private int curLvCatalog;
	private int lvSumData;
	private static final int DATA_LOAD_ING = 0x001;
	private static final int DATA_LOAD_COMPLETE = 0x002;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_work);
		initView();
	}

	private void initView() {
		appContext=(AppContext) getApplication();
		twoflag=1;
		initWorkListView();
		// Must run after initWorkListView, because the list, adapter and footer views are passed
		// in as final arguments and would be captured as null if they were not yet built.
		lvServiceHandler = this.getLvHandler(lvService, lvServiceAdapter,lvService_foot_more, lvService_foot_progress,AppContext.PAGE_SIZE);
			
		// Initial load: page 0 with action 1, which fetches without the refresh flag and replaces
		// the list.
		loadlvServiceData(curServiceCatalog, 0, lvServiceHandler, 1);
			
	}
	/**
	 * msg.what is the page value (or -1 on error), msg.obj is the ServiceList or AppException,
	 * msg.arg1 is the action (1 initial, 2 pull refresh, 3 load more) and msg.arg2 is the object
	 * type passed to handleLvData.
	 */
	private Handler getLvHandler(final PullToRefreshListView lv,final BaseAdapter adapter,final TextView more,final ProgressBar progress,
			final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					handleLvData(msg.what, msg.obj, msg.arg2,msg.arg1);
					
					// With a page size of 20, a value of 12 marks the list full (tag 3), while
					// exactly 20 leaves more to load (tag 1); a value above the page size changes
					// neither tag nor footer.
					if (msg.what < pageSize) {
						lv.setTag(3);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == pageSize) {
						lv.setTag(1);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
					
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					lv.setTag(1);
					// The tag was reset to 1 just above, so scrolling to the footer again retries
					// the failed page.
					more.setText(R.string.load_error);
					((AppException)msg.obj).makeToast(OutHouse.this);
				}
				// Checked after both branches, so an empty result or a failed first load shows the
				// empty text with tag 4, which stops further paging.
				if (adapter.getCount() == 0) {
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(ProgressBar.GONE);
				// A pull refresh (action 2) stamps the header with the update time; both refresh
				// kinds scroll back to the top.
				if(msg.arg1==2){
					
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new Date().toLocaleString());
					lv.setSelection(0);
				}else if(msg.arg1==4){
					
					lv.onRefreshComplete();
					lv.setSelection(0);
				}
			}
		};
	}
	/**
	 * Action 1 falls into the replace path shared with 2 and 4, which swaps the whole list for the
	 * new page; action 3 appends. Object type 3 is the only one handled. The Notice from the page
	 * is returned and ignored by the caller.
	 */
	private Notice handleLvData(int what, Object obj, int objtype,int actiontype) {
		Notice notice = null;
		switch (actiontype) {
		case 1:
			
			
		case 2:
		case 4:
			int newdata = 0;
			switch (objtype) {
			case 3:
				ServiceList list = (ServiceList) obj;
				notice = list.getNotice();
				lvServiceSumData = what;
				if (actiontype == 2&& lvServiceData.size() > 0) {
					for (Service s1 : list.getServicelist()) {
						boolean b = false;
						for (Service s2 : lvServiceData) {
							if (s1.getId() == s2.getId()) {
								b = true;
								break;
							}
						}
						if (b == false)
							newdata++;
					}
			    }
				// Cleared and refilled rather than reassigned, because the adapter holds this same
				// list instance.
				lvServiceData.clear();
				lvServiceData.addAll(list.getServicelist());
				break;
			}
		// 追加数据，跳过已存在的条目
		case 3:
			// Appends only the services whose id is not already present, so an overlapping page
			// adds no duplicates; each new item is compared against every existing one.
			switch (objtype) {
			case 3:
				ServiceList slist=(ServiceList)obj;
				notice=slist.getNotice();
				lvServiceSumData+=what;
				if(lvServiceData.size()>0){
					for(Service s1:slist.getServicelist()){
						boolean b=false;
						for(Service s2:lvServiceData){
							if(s1.getId()==s2.getId()){
								b=true;
								break;
							}
						}
						if(b==false)
							lvServiceData.add(s1);
					}
				
				}
				else 
					lvServiceData.addAll(slist.getServicelist());
				break;
			}
			
			
		break;
        
		}
		return notice;
	}
	private void initWorkListView() {
		
		
		 out_two_head_idtitle=(TextView)findViewById(R.id.out_two_head_idtitle);
		 main_head_title_pub=(TextView)findViewById(R.id.main_head_title_pub);
		 out_two_head_idtitle.setText("租房");
		 main_head_title_pub.setText("发布信息");
		
		mBack=(ImageView)findViewById(R.id.out_work_head_back);
		mBack.setOnClickListener(UIHelper.finish(this));
		
		pub=(ImageButton)findViewById(R.id.out_work_head_pub);
		pub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.showHousePub(OutHouse.this);
			}
		});
		
		lvServiceAdapter = new ListViewServiceAdapter(this, lvServiceData,
				R.layout.service_listitem);
		lvService_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvService_foot_more = (TextView) lvService_footer
				.findViewById(R.id.listview_foot_more);
		lvService_foot_progress = (ProgressBar) lvService_footer
				.findViewById(R.id.listview_foot_progress);
		
		lvService = (PullToRefreshListView) findViewById(R.id.out_work_listview);
		lvService.addFooterView(lvService_footer);// 添加底部视图 必须在setAdapter前
		lvService.setAdapter(lvServiceAdapter);
		lvService.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvService_footer) return;

				Service service = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					// Rows keep their Service as the tag of a TextView: either the row itself or a
					// view inside it chosen by catalog.
					service = (Service) view.getTag();
				} else if(curServiceCatalog == 1 || curServiceCatalog == 3){
					TextView tv = (TextView) view.findViewById(R.id.service_listitem_takeout_cantime);
					service = (Service) tv.getTag();
				} else if(curServiceCatalog == 2 || curServiceCatalog == 4 || curServiceCatalog == 5){
					TextView tv = (TextView) view.findViewById(R.id.service_listitem_work_title);
					service = (Service) tv.getTag();
				}
				
				// A row without a tagged Service opens nothing.
				if (service == null) return;	
				
				UIHelper.showServiceDetail(view.getContext(), service);
			}
		});
		lvService.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvService_footer)
					return false;

				final Service _work;

				// 判断是否是TextView
				if (view instanceof TextView) {
					_work = (Service) view.getTag();
				} else {
					TextView tv = (TextView) view
							.findViewById(R.id.service_listitem_work_title);
					_work = (Service) tv.getTag();
				}

				if (_work == null)
					return false;

				// 检查权限
				final Service work = _work;
				// Only the logged-in owner of the entry gets a delete action; others get the
				// option dialog with a null thread.
				if (work.getUser() == null || 
						work.getUser().getUid() == 0 ||
						appContext.getLoginUid() != work.getUser().getUid()) {
					UIHelper.showHouseOptionDialog(OutHouse.this, null);
				}
				else {
					
					// Created on the main thread, so the delete result is handled there and can
					// safely change lvServiceData and the adapter.
					final Handler handler = new Handler() {
						public void handleMessage (Message msg) {
							if (msg.what == 1) {
								Result res = (Result) msg.obj;
								if (res.OK()) {
									//若删除成功则从当前列表中移除
									lvServiceData.remove(work);
									lvServiceAdapter.notifyDataSetChanged();
								}
								UIHelper.ToastMessage(OutHouse.this, res.getErrorMessage());
							}
							else {
								((AppException)msg.obj).makeToast(OutHouse.this);
							}							
						}
					};
					// Handed unstarted to the option dialog; it calls delWork and posts what=1
					// with the Result, or -1 with the exception.
					final Thread thread = new Thread() {
						public void run() {
							Message msg = new Message();
							try {
								Result res = appContext.delWork(appContext.getLoginUid(), work.getId());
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
					UIHelper.showHouseOptionDialog(OutHouse.this, thread);
				}
				
				return true;
			}  
        });
		lvService.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Forwarded so the pull-to-refresh list can keep its own scroll handling.
				lvService.onScrollStateChanged(view, scrollState);
				
				//数据为空--不用继续下面代码了
				if (lvServiceData.size() == 0) return;

				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The footer being the last visible row means the bottom was reached; any
					// exception here counts as not at the end.
					if (view.getPositionForView(lvService_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					
				}
				
				int lvDataState = StringUtils.toInt(lvService.getTag());
				if (scrollEnd && lvDataState == 1) {
					// Tag 2 is set before loading, so further scroll events see a running load and
					// start no duplicate request.
					lvService.setTag(2);
					lvService_foot_more.setText(R.string.load_ing);
					lvService_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					
					int pageIndex = lvServiceData.size() / AppContext.PAGE_SIZE;
					
					loadlvServiceData(curServiceCatalog, pageIndex, lvServiceHandler,3);
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvService.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}			
		});
		lvService.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Pull refresh reloads page 0 with action 2, which replaces the list and refetches
				// with the refresh flag.
				loadlvServiceData(curServiceCatalog, 0, lvServiceHandler,
						2);
			}
		});
		
	}
	
	/**
	 * Runs getServiceList off the main thread and reports through handler; action is carried in
	 * arg1 for both the merge and the refresh-complete handling.
	 */
	private void loadlvServiceData(final int catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// Actions 2 and 3 pass the refresh flag; the initial load (action 1) does not.
				if (action==2
					||action == 3)
					isRefresh = true;
				try {
					ServiceList list = appContext.getServiceList(catalog,pageIndex, isRefresh);
					// The getPage() value becomes msg.what, which the handler compares against the
					// page size.
					msg.what = list.getPage();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				// Object type 3 selects the ServiceList branch in handleLvData.
				msg.arg2 = 3;
				// If the catalog changed while the request ran, the result is dropped instead of
				// overwriting the list.
				if (OutHouse.this.curServiceCatalog == catalog) {
					handler.sendMessage(msg);
				}
			}
		
		}.start();
		
	}

	
	
	
}
