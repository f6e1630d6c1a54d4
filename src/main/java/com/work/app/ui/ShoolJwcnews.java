/*
 * Shows a pull-to-refresh list of JWCNews items fetched by AppContext.getJwcnews on a worker
 * thread. Each load posts a Message whose arg1 names the action (1 startup, 2 pull-to-refresh, 3
 * scroll to the footer) to the Handler from getLvHandler, which merges the items through
 * handleLvData and then updates the footer text and the list's tag. That tag is the load state the
 * scroll listener checks: 1 more can load, 2 loading, 3 full, 4 empty. Tapping an item or the
 * header button opens a browser page.
 */
package com.work.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.adapter.ListViewJwcnewsAdapter;
import com.work.app.bean.Notice;
import com.work.app.bean.shool.JWCNews;
import com.work.app.bean.shool.JwcNewsList;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;
import com.work.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShoolJwcnews extends SeatActivity
{
	private AppContext appContext;

	private PullToRefreshListView lvService;
	private ListViewJwcnewsAdapter lvServiceAdapter;

	private View lvService_footer;
	private TextView lvService_foot_more;
	private ProgressBar lvService_foot_progress;
	private Handler lvServiceHandler;

	private int lvSumData;

	private int curServiceCatalog = 2;

	private ImageView mBack;
	private ProgressBar mProgressbar;
	private ImageView pub;

	private TextView head_idtitle;

	private int curTwoCatalog;

	private int curLvDataState;

	private int uid;

	private int curLvCatalog;

	private int twoflag = 1;

	private int lvServiceSumData;

	/**
	 * Given to the adapter at creation; handleLvData only clears and adds to this same list object
	 * and never reassigns it.
	 */
	private List<JWCNews> lvServiceData = new ArrayList<JWCNews>();

	private static final int DATA_LOAD_ING = 0x001;
	private static final int DATA_LOAD_COMPLETE = 0x002;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shooljwcnews);
		appContext = (AppContext) getApplication();
		initWorkListView();
		// Built after initWorkListView because it captures the list, adapter and footer views that
		// method creates.
		lvServiceHandler = this.getLvHandler(lvService, lvServiceAdapter, lvService_foot_more, lvService_foot_progress, AppContext.PAGE_SIZE);
		loadlvServiceData(curServiceCatalog, 0, lvServiceHandler, 1);
	}

	/**
	 * A non-negative what is taken as the item count and compared with pageSize: fewer marks the
	 * list full (tag 3), equal marks that more can load (tag 1). An error also sets tag 1 so a
	 * later scroll retries, and an empty adapter overrides any of these with tag 4.
	 */
	private Handler getLvHandler(final PullToRefreshListView lv, final BaseAdapter adapter, final TextView more, final ProgressBar progress, final int pageSize)
	{
		return new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what >= 0)
				{
					handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1);

					if (msg.what < pageSize)
					{
						lv.setTag(3);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == pageSize)
					{
						lv.setTag(1);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				} else if (msg.what == -1)
				{
					// 有异常--显示加载出错 & 弹出错误消息
					lv.setTag(1);
					more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(ShoolJwcnews.this);
				}
				if (adapter.getCount() == 0)
				{
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(ProgressBar.GONE);
				// Action 2 closes the refresh header with an update time and action 4 closes it
				// without one; both jump back to the top.
				if (msg.arg1 == 2)
				{
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.arg1 == 4)
				{
					lv.onRefreshComplete();
					lv.setSelection(0);
				}
			}
		};
	}

	/**
	 * objtype 3 is the only type handled. Actions 1, 2 and 4 replace the list with the incoming
	 * items, and action 3 appends only items whose Id is absent, e.g. holding A and B and
	 * receiving A and C leaves A, B, C.
	 */
	@SuppressWarnings("unchecked")
	private Notice handleLvData(int what, Object obj, int objtype, int actiontype)
	{
		Notice notice = null;
		switch (actiontype)
		{
		case 1:
		case 2:
		case 4:
			int newdata = 0;// 新加载数据条数
			switch (objtype)
			{
			case 3:
				JwcNewsList slist = (JwcNewsList) obj;
				lvServiceSumData = what;
				// On a pull refresh over existing data, counts incoming items whose Id is not yet
				// in the list, before the list is replaced.
				if (actiontype == 2 && lvServiceData.size() > 0)
				{
					for (JWCNews s1 : slist.getNewlist())
					{
						boolean b = false;
						for (JWCNews s2 : lvServiceData)
						{
							if (s1.Id.equals(s2.Id))
							{
								b = true;
								break;
							}
						}
						if (!b)
							newdata++;
					}
				}
				lvServiceData.clear();// 先清除原有数据
				lvServiceData.addAll(slist.getNewlist());
				break;
			}
			break;
		case 3:
			break;
		default:
			return notice;
		}
		// Runs for actions 1 to 4; after a replace every incoming Id is already present, so
		// nothing is added twice, while for action 3 this is the only step that changes the list.
		switch (objtype)
		{
		case 3:
			JwcNewsList slist = (JwcNewsList) obj;
			lvServiceSumData += what;
			if (lvServiceData.size() > 0)
			{
				for (JWCNews s1 : slist.getNewlist())
				{
					boolean b = false;
					for (JWCNews s2 : lvServiceData)
					{
						if (s1.Id.equals(s2.Id))
						{
							b = true;
							break;
						}
					}
					if (!b)
						lvServiceData.add(s1);
				}
			} else
			{
				lvServiceData.addAll(slist.getNewlist());
			}
			break;
		}
		return notice;
	}

	private void initWorkListView()
	{
		mBack = (ImageView) findViewById(R.id.shool_jwcnews_head_back);
		mBack.setOnClickListener(UIHelper.finish(this));

		pub = (ImageView) findViewById(R.id.shool_jwcnews_more);
		pub.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				UIHelper.openBrowser(ShoolJwcnews.this, "http://203.0.113.10/");
			}
		});

		// 初始化服务列表
		lvServiceAdapter = new ListViewJwcnewsAdapter(this, lvServiceData, R.layout.jwcnews_listitem);
		lvService_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvService_foot_more = (TextView) lvService_footer.findViewById(R.id.listview_foot_more);
		lvService_foot_progress = (ProgressBar) lvService_footer.findViewById(R.id.listview_foot_progress);
		lvService = (PullToRefreshListView) findViewById(R.id.listview_shooljwcnews);
		lvService.addFooterView(lvService_footer);// 添加底部视图 必须在setAdapter前
		lvService.setAdapter(lvServiceAdapter);
		lvService.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (position == 0 || view == lvService_footer)
					return;

				JWCNews service = null;
				// 判断是否是TextView
				if (view instanceof TextView)
				{
					service = (JWCNews) view.getTag();
				} else
				{
					TextView tv = (TextView) view.findViewById(R.id.jwcnews_title);
					service = (JWCNews) tv.getTag();
				}
				if (service == null)
					return;
				UIHelper.openBrowser(ShoolJwcnews.this, "http://203.0.113.10/" + service.Url);
			}
		});
		lvService.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				lvService.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvServiceData.size() == 0)
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try
				{
					// Scrolled to the end means the footer is the last visible row; if the lookup
					// throws, no load starts.
					if (view.getPositionForView(lvService_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e)
				{
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvService.getTag());
				// Only state 1 starts a load, and setting 2 at once blocks further scroll events
				// until the handler sets a new state.
				if (scrollEnd && lvDataState == 1)
				{
					lvService.setTag(2);
					lvService_foot_more.setText(R.string.load_ing);
					lvService_foot_progress.setVisibility(View.VISIBLE);
					// E.g. 40 items with a page size of 20 gives page 2.
					int pageIndex = lvServiceData.size() / AppContext.PAGE_SIZE;
					loadlvServiceData(curServiceCatalog, pageIndex, lvServiceHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				lvService.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvService.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				loadlvServiceData(curServiceCatalog, 0, lvServiceHandler, 2);
			}
		});

	}

	/**
	 * Actions 2 and 3 pass isRefresh true and action 1 passes false. A success reports what 0x0f,
	 * and arg2 3 selects the JwcNewsList case in handleLvData.
	 */
	private void loadlvServiceData(final int catalog, final int pageIndex, final Handler handler, final int action)
	{
		new Thread()
		{
			public void run()
			{
				Message msg = new Message();
				boolean isRefresh = false;
				if (action == 2 || action == 3)
					isRefresh = true;
				try
				{
					JwcNewsList list = appContext.getJwcnews(appContext.getKebiaoxh(), isRefresh);
					msg.what = 0x0f;
					msg.obj = list;
				} catch (AppException e)
				{
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;// 告知handler当前动作
				msg.arg2 = 3;
				handler.sendMessage(msg);
			}
		}.start();
	}

}
