/*
 * Shows one of two categories of Two entries in a pull-to-refresh list, fetching pages on
 * background threads through AppContext.getTwoList. Each result is posted to the Handler built by
 * getLvHandler, which merges it into lvTwoData through handleLvData and records the list state in
 * the list view's tag: 1 means more can load, 2 loading, 3 full, 4 empty. The two buttons switch
 * twoflag and reload page 0, a pull reloads page 0, and scrolling onto the footer in state 1
 * appends the next page. A long press on an entry the user owns offers a delete that runs on its
 * own thread.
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
import com.work.app.adapter.ListViewTwoAdapter;
import com.work.app.bean.Notice;
import com.work.app.bean.Result;
import com.work.app.bean.Two;
import com.work.app.bean.TwoList;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;
import com.work.app.widget.NewDataToast;
import com.work.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OutTwo extends SeatActivity {
	private ImageButton pub;
	private ImageView mBack;
	private AppContext appContext;

	private ProgressBar mProgressbar;
	private Button b_two1, b_two2;
	/**
	 * Current category (1 or 2), passed to getTwoList; a loader thread checks it before posting so
	 * a result for a category the user has left is dropped.
	 */
	private int twoflag = 1;

	private PullToRefreshListView lvTwo;
	private ListViewTwoAdapter lvTwoAdapter;
	/**
	 * The adapter is built on this same list, so every change here shows once notifyDataSetChanged
	 * is called.
	 */
	private List<Two> lvTwoData = new ArrayList<Two>();
	private int uid;
	private View lvTwo_footer;
	private TextView lvTwo_foot_more;
	private ProgressBar lvTwo_foot_progress;
	private Handler lvTwoHandler;
	private int lvSumData;
	private int lvTwoSumData;
	private TextView head_idtitle;

	// 频道分类
	private int curLvCatalog;
	private int curTwoCatalog;
	private final static int DATA_LOAD_ING = 0x001;
	private final static int DATA_LOAD_COMPLETE = 0x002;
	// 数据处理
	private int curLvDataState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.out_two);
		appContext = (AppContext) getApplication();
		// Must run before getLvHandler, which captures lvTwo, the adapter and the footer views as
		// finals; called earlier it would capture nulls.
		initTwoListView();
		lvTwoHandler = this.getLvHandler(lvTwo, lvTwoAdapter,lvTwo_foot_more, lvTwo_foot_progress, AppContext.PAGE_SIZE);
		loadLvTwoData(twoflag, 0, lvTwoHandler, 1);
	}

	private Handler getLvHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				// what holds the number of entries in the fetched page, or -1 on failure with the
				// AppException in obj.
				if (msg.what >= 0) {
					handleLvData(msg.what, msg.obj, msg.arg2,
							msg.arg1);
					// A short page means nothing is left: if PAGE_SIZE were 20, a page of 7 sets
					// tag 3 (full) and a page of 20 sets tag 1, so the next footer scroll fetches
					// more.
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
					// Tag 1 after an error lets the next scroll to the footer retry the same page.
					lv.setTag(1);
					more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(OutTwo.this);
				}
				if (adapter.getCount() == 0) {
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(ProgressBar.GONE);
				// arg1 is the action passed to loadLvTwoData: 2 is a pull refresh and 4 a category
				// switch; both end the refresh header and jump back to the top.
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
	 * objtype 17 is the marker loadLvTwoData puts in arg2 for a TwoList result; actiontype 1, 2
	 * and 4 replace the list, 3 appends.
	 */
	private Notice handleLvData(int size, Object obj, int objtype, int actiontype) {
		Notice notice = null;
		switch (actiontype) {
		case 1:
		case 2:
		case 4: {
			int newdata = 0;
			switch (objtype) {

			case 17: {
				TwoList list = (TwoList) obj;
				notice = list.getNotice();
				lvTwoSumData = size;
				// On a pull refresh, counts fetched ids not already shown so the toast can report
				// how many are new; with an empty list the whole page counts as new.
				if (actiontype == 2) {
					if (lvTwoData.size() > 0) {
						for (Two two1 : list.getTwolist()) {
							boolean b = false;
							for (Two two : lvTwoData) {
								if (two1.getId() == two.getId()) {
									b = true;
									break;
								}
							}
							if (!b)
								newdata++;
						}
					} else {
						newdata = size;
					}
				}
				lvTwoData.clear();// 先清除原有数据
				lvTwoData.addAll(list.getTwolist());
				// 提示新加载数据
				if (actiontype == 2
						&& objtype != 20) {
					AppContext ac = (AppContext) getApplication();
					boolean isSound = ac.isAppSound();
					if (newdata > 0) {
						NewDataToast
								.makeText(
										this,
										getString(R.string.new_data_toast_message,
												newdata), isSound).show();
					} else {
						NewDataToast.makeText(this,
								getString(R.string.new_data_toast_none), false)
								.show();
					}
				}
			}
				// This break leaves only the inner switch, so control falls through into case 3;
				// its duplicate check then finds every entry already present and adds nothing.
				break;

			}
			// 继续执行下面的追加逻辑
		}
		case 3: {
			switch (objtype) {
			case 17: {
				TwoList list = (TwoList) obj;
				notice = list.getNotice();
				lvTwoSumData += size;
				// 判断是否重复
				if (lvTwoData.size() > 0) {
					for (Two two1 : list.getTwolist()) {
						boolean b = false;
						for (Two two : lvTwoData) {
							if (two1.getId() == two.getId()) {
								b = true;
								break;
							}
						}
						if (!b)
							lvTwoData.add(two1);
					}
				} else {
					lvTwoData.addAll(list.getTwolist());
				}
			}
				break;

			}
			break;
		}
		}
		return notice;
	}

	private View.OnClickListener frameShoolBtnClick(final Button btn) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each listener disables the pressed button and enables the other, then reloads
				// page 0 of that category with action 4, which replaces the list.
				if (btn == b_two1) {
					b_two1.setEnabled(false);
					twoflag = 1;
					lvTwo_foot_progress.setVisibility(View.GONE);
					lvTwo.setVisibility(View.VISIBLE);
					loadLvTwoData(1, 0, lvTwoHandler, 4);
				} else {
					b_two1.setEnabled(true);
				}

				if (btn == b_two2) {
					b_two1.setEnabled(true);
					twoflag = 2;
					lvTwo_foot_progress.setVisibility(View.GONE);
					lvTwo.setVisibility(View.VISIBLE);
					loadLvTwoData(2, 0, lvTwoHandler, 4);
					b_two2.setEnabled(false);
				} else {
					b_two2.setEnabled(true);
				}

			}
		};
	}

	private void initTwoListView() {
		mBack = (ImageView) findViewById(R.id.out_two_head_back);
		mBack.setOnClickListener(UIHelper.finish(this));
		pub = (ImageButton) findViewById(R.id.out_two_head_pub);
		pub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showQuestionPub(OutTwo.this);
			}
		});
		b_two1 = (Button) findViewById(R.id.out_two_b1);
		b_two2 = (Button) findViewById(R.id.out_two_b2);

		b_two1.setOnClickListener(frameShoolBtnClick(b_two1));
		b_two2.setOnClickListener(frameShoolBtnClick(b_two2));

		lvTwoAdapter = new ListViewTwoAdapter(this, lvTwoData,
				R.layout.two_listitem);
		lvTwo_footer = getLayoutInflater()
				.inflate(R.layout.listview_footer, null);
		lvTwo_foot_more = (TextView) lvTwo_footer
				.findViewById(R.id.listview_foot_more);
		lvTwo_foot_progress = (ProgressBar) lvTwo_footer
				.findViewById(R.id.listview_foot_progress);

		lvTwo = (PullToRefreshListView) findViewById(R.id.out_two_listview);
		lvTwo.addFooterView(lvTwo_footer);
		lvTwo.setAdapter(lvTwoAdapter);
		// Scroll events are forwarded to lvTwo first so its pull-to-refresh header keeps working.
		lvTwo.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvTwo.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvTwoData.size() == 0)
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// getPositionForView can fail when the footer is not attached to the list;
					// that case counts as not at the end.
					if (view.getPositionForView(lvTwo_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvTwo.getTag());
				// Only state 1 starts a load; setting tag 2 stops more scroll events from sending
				// a second request while one is in flight.
				if (scrollEnd && lvDataState == 1) {
					lvTwo.setTag(2);
					lvTwo_foot_more.setText(R.string.load_ing);
					lvTwo_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					int pageIndex = lvTwoData.size() / AppContext.PAGE_SIZE;

					loadLvTwoData(twoflag, pageIndex, lvTwoHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvTwo.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		lvTwo.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvTwoData(twoflag, 0, lvTwoHandler, 2);
			}
		});
		lvTwo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 and the footer carry no entry; returning false leaves the long press
				// unhandled.
				if (position == 0 || view == lvTwo_footer)
					return false;

				final Two _two;
				// 判断是否是TextView
				if (view instanceof TextView) {
					_two = (Two) view.getTag();
				} else {
					TextView tv = (TextView) view
							.findViewById(R.id.two_listitem_new);
					_two = (Two) tv.getTag();
				}
				if (_two == null)
					return false;
				 final Two two = _two;
				// 只能删除自己的问答!
				if (two.getUser().getUid() != 0 && appContext.getLoginUid() == two.getUser().getUid()) {
					// 删除操作
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								Result res = (Result) msg.obj;
								if (res.OK()) {
									// Removes by object, so only the entry instance that was
									// long-pressed is dropped.
									lvTwoData.remove(two);
									lvTwoAdapter.notifyDataSetChanged();
								}
								UIHelper.ToastMessage(OutTwo.this, res.getErrorMessage());
							} else {
								((AppException) msg.obj).makeToast(OutTwo.this);
							}
						}
					};
					final Thread thread = new Thread() {
						public void run() {
							Message msg = new Message();
							try {
								Result res = appContext
										.delTwo(appContext.getLoginUid(), two.getId());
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
					// The thread is not started here; it is handed to the dialog.
					UIHelper.showTwoOptionDialog(OutTwo.this, thread);
				} else {
					UIHelper.showTwoOptionDialog(OutTwo.this, null);
				}
				return true;
			}
		});
		lvTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0 || view == lvTwo_footer)
					return;
				Two two = null;
				if (view instanceof TextView) {
					two = (Two) view.getTag();
				} else {
					// 获取数据
					TextView tv = (TextView) view
							.findViewById(R.id.two_listitem_new);
					two = (Two) tv.getTag();
				}
				if (two == null)
					return;
				UIHelper.showTwoDetail(view.getContext(), two);
			}
		});
	}

	private void loadLvTwoData(final int flag, final int pageIndex,
			final Handler handler, final int action) {

		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// Pull refresh (2) and load more (3) pass true to getTwoList; the first load (1)
				// and a category switch (4) pass false.
				if (action == 2
						|| action == 3)
					isRefresh = true;
				try {
					TwoList list = appContext.getTwoList(flag, pageIndex,
							isRefresh);
					msg.what = list.getPage();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;

				}
				// The handler reads arg1 to decide how to merge the result and how to end the
				// refresh header.
				msg.arg1 = action;// 告知handler当前请求的哪一项
				msg.arg2 = 17;
				// If the category changed while this request ran, the message is discarded, so the
				// footer progress and refresh header are left as they were.
				if (OutTwo.this.twoflag == flag)
					handler.sendMessage(msg);
			}
		}.start();
	}

}
