/*
 * Shows a pull-to-refresh list of Service entries for catalog 2, loading each page from AppContext
 * on a background thread. loadlvServiceData posts a Message to lvServiceHandler carrying the page
 * count, the ServiceList and an action code. That handler merges the data through handleLvData,
 * then updates the footer text and the list's tag. The tag on lvService is the shared load state
 * that the scroll listener reads before asking for the next page. A long press lets the owner of
 * an entry delete it through a second background thread and handler.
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

public class OutWork extends SeatActivity {
	
	private AppContext appContext;

	private ImageView mBack;

	private ImageButton pub;

	private TextView head_idtitle;

	private ProgressBar mProgressbar;

	/**
	 * Its tag holds the paging state: 1 lets the next page load, 2 marks a load in flight, 3 means
	 * the last page was short and 4 means the adapter is empty.
	 */
	private PullToRefreshListView lvService;

	private ListViewServiceAdapter lvServiceAdapter;

	/**
	 * Backing list handed to lvServiceAdapter; it is changed only inside handleMessage callbacks,
	 * so it is touched on the main thread where both handlers are created.
	 */
	private List<Service> lvServiceData = new ArrayList<Service>();

	/**
	 * Assigned in onCreate and read by the scroll and refresh listeners at the moment they fire,
	 * so every load they start reports back through it.
	 */
	private Handler lvServiceHandler;

	private View lvService_footer;

	private TextView lvService_foot_more;

	private ProgressBar lvService_foot_progress;

	// 数据状态
	private final static int DATA_LOAD_ING = 1;
	private final static int DATA_LOAD_COMPLETE = 2;
	private int curLvCatalog;
	private int curLvDataState;// 下拉等待 or 正在加载 or 加载完成
	private int lvSumData;

	/**
	 * Catalog sent to getServiceList; it also decides which child view the click listener reads
	 * the Service tag from, here the work title view.
	 */
	private int curServiceCatalog = 2;
	private int curTwoCatalog;
	private int uid;

	private int lvServiceSumData;
	private int twoflag=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_work);

		appContext = (AppContext) getApplication();

		// Must run before getLvHandler, because the handler captures lvService, the adapter and
		// the footer views as final values that are assigned only here; reversing the order would
		// leave the handler holding nulls.
		initWorkListView();

		// 初始化handler
		lvServiceHandler = this.getLvHandler(lvService, lvServiceAdapter,
				lvService_foot_more, lvService_foot_progress,
				AppContext.PAGE_SIZE);

		// Action 1 is the first load: page 0 with isRefresh false.
		loadlvServiceData(curServiceCatalog, 0, lvServiceHandler,
				1);
	}
	
	/**
	 * The returned handler is bound to the main thread and treats msg.what as the number of items
	 * in the page, or -1 for a failure.
	 */
	private Handler getLvHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					handleLvData(msg.what, msg.obj, msg.arg2,
							msg.arg1);
					// A page shorter than pageSize is the last one, so the tag becomes 3 and
					// scrolling stops requesting; a full page sets tag 1 so reaching the footer
					// fetches the next. With pageSize 20, a page of 7 marks the list complete.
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
					// With the tag back at 1, the next scroll to the footer retries the same page
					// index.
					more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(OutWork.this);
				}
				// Checked after both branches, so an empty adapter overrides tag 1 or 3 with 4,
				// which also blocks further page loads.
				if (adapter.getCount() == 0) {
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				// The footer spinner shown by the scroll listener is hidden for every message,
				// success or failure.
				progress.setVisibility(View.GONE);
				// arg1 carries the action: 2 is a pull-to-refresh, so the header is reset with a
				// last-updated label and the list jumps to the top; 4 resets it without a label.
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
	 * listview数据处理
	 * 
	 * @param what
	 *            数量
	 * @param obj
	 *            数据
	 * @param objtype
	 *            数据类型
	 * @param actiontype
	 *            操作类型
	 */
	@SuppressWarnings("unchecked")
	private Notice handleLvData(int what, Object obj, int objtype,
			int actiontype) {
		// The returned Notice is ignored by the handler; objtype 3 is the ServiceList shape that
		// loadlvServiceData puts in arg2.
		Notice notice = null;
		int newdata = 0;// 新加载数据-只有刷新动作才会使用到
		switch (actiontype) {
		case 1:
		case 2:
		case 4:
			switch (objtype) {
			case 3:
				ServiceList slist = (ServiceList) obj;
				notice = slist.getNotice();
				// 处理ListView数据
				lvServiceSumData = what;
				// For a pull-to-refresh (action 2) with rows already shown, newdata counts
				// incoming entries whose id is not yet in the list.
				if (actiontype == 2) {
					if (lvServiceData.size() > 0) {
						for (Service work : slist.getServicelist()) {
							boolean b = false;
							for (Service tWork : lvServiceData) {
								if (work.getId() == tWork.getId()) {
									b = true;
									break;
								}
							}
							if (!b)
								newdata++;
						}
					}
				}
				// Actions 1, 2 and 4 replace the whole list with the fresh page.
				lvServiceData.clear();// 先清除原有数据
				lvServiceData.addAll(slist.getServicelist());
				// This break leaves only the inner switch, so control continues into case 3; there
				// every incoming id is already present after the replace, so nothing is appended
				// again.
				break;
			}
			// 没有 break，继续执行下面的分支
		case 3:
			switch (objtype) {
			case 3:
				ServiceList slist = (ServiceList) obj;
				notice = slist.getNotice();
				// 处理listview数据
				lvServiceSumData += what;
				// Load-more appends only entries whose id is not listed yet; a page with ids 20 to
				// 39 over a list already holding 20 adds only 21 to 39.
				if (lvServiceData.size() > 0) {
					for (Service work : slist.getServicelist()) {
						boolean b = false;
						for (Service tWork : lvServiceData) {
							if (work.getId() == tWork.getId()) {
								b = true;
								break;
							}
						}
						if (!b)
							lvServiceData.add(work);
					}
				} else {
					// With an empty list there is nothing to compare against, so the page is added
					// whole.
					lvServiceData.addAll(slist.getServicelist());
				}
				break;
			}
			break;
		}
		return notice;
	}
	private void initWorkListView() {
		mBack = (ImageView) findViewById(R.id.out_work_head_back);
		mBack.setOnClickListener(UIHelper.finish(this));
		pub=(ImageButton) findViewById(R.id.out_work_head_pub);
		pub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.showWorkPub(OutWork.this);
			}
		});
		// 为ListView填充数据
		lvServiceAdapter = new ListViewServiceAdapter(this, lvServiceData,
				R.layout.service_listitem);

		// 加载listview底部数据
		lvService_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		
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
				if (position == 0 || view == lvService_footer)
					return;

				Service service = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					// A bare TextView row carries its Service as its own tag; other rows keep it
					// on a child view chosen by curServiceCatalog.
					service = (Service) view.getTag();
				} else {
					if ((curServiceCatalog == 1)
							|| (curServiceCatalog == 3)) {
						TextView tv = (TextView) view
								.findViewById(R.id.service_listitem_takeout_cantime);
						service = (Service) tv.getTag();
					} else if ((curServiceCatalog == 2)
							|| (curServiceCatalog == 4)) {
						TextView tv = (TextView) view
								.findViewById(R.id.service_listitem_work_title);
						service = (Service) tv.getTag();
					}
				}

				// A row without a Service tag, or a catalog outside 1 to 4, leaves service null
				// and the click does nothing.
				if (service == null)
					return;

				// 跳转到详情
				UIHelper.showServiceDetail(view.getContext(), service);
			}
		});
		lvService
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// 点击头部、底部栏无效
						if (position == 0 || view == lvService_footer)
							return false;

						Service _work;
						// 判断是否是TextView
						if (view instanceof TextView) {
							_work = (Service) view.getTag();
						} else {
							TextView tv = (TextView) view
									.findViewById(R.id.service_listitem_work_title);
							_work = (Service) tv.getTag();
						}
						final Service work = _work;
						if (work == null)
							return false;
						// Deletion is offered only when the entry has a non-zero owner uid equal
						// to the logged-in uid; otherwise the option dialog gets a null thread.
						if (work.getUser() == null || work.getUser().getUid() == 0
								|| appContext.getLoginUid() != work.getUser().getUid()) {
							// 如果当前用户没有登录-或者当前信息不是个人的
							UIHelper.showWorkOptionDialog(OutWork.this, null);
						} else {
							// 需要异步处理-是否删除
							final Handler handler = new Handler() {
								// Runs on the main thread; the entry is removed and the adapter
								// refreshed only when the server reports OK, while the server's
								// message is toasted either way.
								public void handleMessage(Message msg) {
									if (msg.what == 1) {
										Result res = (Result) msg.obj;
										if (res.OK()) {
											lvServiceData.remove(work);// 删除
											lvServiceAdapter.notifyDataSetChanged();
										}
										UIHelper.ToastMessage(OutWork.this,
												res.getErrorMessage());
									} else {
										((AppException) msg.obj)
												.makeToast(OutWork.this);
									}
								}
							};
							// Not started here; it is handed to showWorkOptionDialog, and when run
							// it posts what 1 with the Result or -1 with the AppException.
							Thread thread = new Thread() {
								public void run() {
									Message msg = new Message();
									try {
										Result res = appContext.delWork( appContext.getLoginUid(),work.getId());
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
							// 显示删除提示框
							UIHelper.showWorkOptionDialog(OutWork.this, thread);
						}
						return true;
					}
				});
		lvService.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvService.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvServiceData.size() == 0)
					return;

				// 滚动到底部才做加载操作
				boolean scrollEnd = false;
				// Any exception while locating the footer counts as not being at the end, so no
				// page is requested.
				try {
					if (view.getPositionForView(lvService_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvService.getTag());
				// Only state 1 starts a load, and switching to 2 at once keeps repeated scroll
				// events from requesting the same page twice.
				if (scrollEnd && lvDataState == 1) {
					lvService.setTag(2);
					lvService_foot_more.setText(R.string.load_ing);
					lvService_foot_progress.setVisibility(View.VISIBLE);

					// 当前pageIndex
					int pageIndex = lvServiceData.size() / AppContext.PAGE_SIZE;
					loadlvServiceData(curServiceCatalog, pageIndex,
							lvServiceHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {// 滚动逻辑
				lvService.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		lvService
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// A pull-to-refresh reloads page 0 as action 2, which replaces the list.
						loadlvServiceData(curServiceCatalog, 0,
								lvServiceHandler,
								2);
					}
				});

	}
	
	/**
	 * Each call starts a new thread that fetches one page and reports back through the given
	 * handler.
	 */
	private void loadlvServiceData(final int catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// isRefresh is true for pull-to-refresh (2) and load-more (3), and false for the
				// first load (1).
				if (action == 2
						|| action == 3)
					isRefresh = true;
				try {
					ServiceList list = appContext.getServiceList(catalog,
							pageIndex, isRefresh);
					// getPage() becomes the item count that the handler compares with PAGE_SIZE.
					msg.what = list.getPage();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				// arg2 3 selects the ServiceList branch in handleLvData.
				msg.arg2 = 3;
				// The result is posted only if curServiceCatalog still equals the requested
				// catalog; otherwise the message is dropped.
				if (curServiceCatalog == catalog)
					handler.sendMessage(msg);
			}
		}.start();
	}

}
