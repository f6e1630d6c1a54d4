/*
 * Shows a pull-to-refresh, paged list of faces for the category given in the "ggmm" extra; tapping
 * a row that has an owner opens that user's page. loadLvTwoData fetches a page on a worker thread
 * and posts a Message to the handler built by getLvHandler. In that Message, what is the item
 * count (or -1), arg1 is the action and arg2 is the list type 17. The handler merges the data
 * through handleLvData into lvTwoData, the list the adapter displays. It then records the footer
 * state in the list view's tag, and the scroll listener reads that tag back to decide whether to
 * request the next page.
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
import com.work.app.adapter.ListViewFaceAdapter;
import com.work.app.bean.FaceList;
import com.work.app.bean.Notice;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;
import com.work.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OutFacePh extends SeatActivity {

	private AppContext appContext;// 全局Context
	
	private ImageView mBack;
	private ProgressBar mProgressbar;
	private TextView head_idtitle;
	private ImageButton pub;
	
	private int curLvCatalog;// 二级列表位置
	private int lvSumData;
	private Handler lvTwoHandler;
	private PullToRefreshListView lvTwo;
	private ListViewFaceAdapter lvTwoAdapter;
	/**
	 * Backs the adapter and is changed only inside handleLvData, which runs on the main thread.
	 * The handler then calls notifyDataSetChanged after each change.
	 */
	private List<FaceList.Face> lvTwoData = new ArrayList<FaceList.Face>();
	private View lvTwo_footer;
	private TextView lvTwo_foot_more;
	private ProgressBar lvTwo_foot_progress;
	private int lvTwoSumData;

	private int uid; //用户id
	
	private int twoflag = 0;
	private int curTwoCatalog;
	private int curLvDataState;
	
	private static final int DATA_LOAD_ING = 0x001;
	private static final int DATA_LOAD_COMPLETE = 0x002;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_face_ph);
		appContext = (AppContext) getApplication();
		twoflag = getIntent().getIntExtra("ggmm", 0);
		initTwoListView();// 初始化二级view
		// The handler has to be built after initTwoListView, because it captures the list view,
		// adapter and footer views that method creates.
		lvTwoHandler = this.getLvHandler(lvTwo, lvTwoAdapter, lvTwo_foot_more, lvTwo_foot_progress, AppContext.PAGE_SIZE);//初始化列表的handler处理器
		// Initial load: page 0 with action 1.
		this.loadLvTwoData(twoflag, 0, lvTwoHandler, 1);
	}
	
	// 列表数据的handler: 1=可加载更多, 2=加载中, 3=已满, 4=空
	private Handler getLvHandler(final PullToRefreshListView lv,final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					handleLvData(msg.what, msg.obj, msg.arg2,msg.arg1);
					// The list counts as full when a page returns fewer than pageSize items or
					// when it holds 100 or more faces. Otherwise state 1 lets the scroll listener
					// ask for another page.
					if(msg.what<pageSize || lvTwoData.size()>=100){
						lv.setTag(3);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					}else if(lvTwoData.size() < 100){
						lv.setTag(1);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				}else if(msg.what == -1){
					// On error the state goes back to 1, so scrolling to the end retries.
					lv.setTag(1);
					more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(OutFacePh.this);
				}
				// Runs after either branch. When the adapter has no rows, the empty state replaces
				// whatever was set above.
				if(adapter.getCount()==0){
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(ProgressBar.GONE);
				// Only pull-to-refresh (2) and switch (4) close the refresh header and jump to the
				// top. Pull-to-refresh also stamps the current time on the header.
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
	
	//处理列表数据 (actiontype: 1=初始化, 2=刷新, 3=滚动, 4=切换; objtype 17=靓图列表)
	@SuppressWarnings("unchecked")
	private Notice handleLvData(int what, Object obj, int objtype,int actiontype) {
		Notice notice = null;
		FaceList tlist;
		// Actions 1, 2 and 4 replace the whole list with the new page; action 3 leaves it for the
		// append step below. Any other action returns null without touching the list.
		switch (actiontype) {
		case 1:
		case 2:
		case 4:
			int newdata = 0;//新加载数据-只有刷新动作才会使用到
			switch (objtype) {
			case 17:
				tlist = (FaceList) obj;
				notice = tlist.getNotice();
				lvTwoSumData = what;
				
				//如果是刷新动作，统计新数据条数
				if(actiontype==2 && lvTwoData.size() > 0){
					for(FaceList.Face two1 : tlist.getFacelist()){
						boolean b = false;
						for(FaceList.Face two2 : lvTwoData){
							if(two1.getId() == two2.getId()){
								b = true;
								break;
							}
						}
						if(!b) newdata++;
					}
				}
				// Runs after the refresh count, because that count compares the new page against
				// the old contents.
				lvTwoData.clear();//先清除原有数据 
				lvTwoData.addAll(tlist.getFacelist());
				break;
			}
			break;
		case 3:
			break;
		default:
			return notice;
		}
		// 追加未重复的数据
		switch (objtype) {
		case 17:
			tlist = (FaceList) obj;
			notice = tlist.getNotice();
			lvTwoSumData += what;
			// Adds only ids not already present. For example, if the list holds ids 1–20 and a
			// scroll page returns 18–27, then 18–20 are skipped, 21–27 are appended, and the size
			// becomes 27. For actions 1, 2 and 4 the list was just refilled from this same page,
			// so nothing more is added here.
			if (lvTwoData.size() > 0) {
				for (FaceList.Face two1 : tlist.getFacelist()) {
					boolean b = false;
					for (FaceList.Face two2 : lvTwoData) {
						if (two1.getId() == two2.getId()) {
							b = true;
							break;
						}
					}
					if (!b) {
						lvTwoData.add(two1);
					}
				}
			} else {
				lvTwoData.addAll(tlist.getFacelist());
			}
			break;
		}
		return notice;
	}
	
	//初始化列表
	private void initTwoListView() {
		mBack = (ImageView) findViewById(R.id.out_two_head_back);
		mBack.setOnClickListener(UIHelper.finish(this));
		pub = (ImageButton) findViewById(R.id.out_two_head_pub);
		pub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showFacePub(OutFacePh.this, twoflag);
			}
		});
		lvTwoAdapter = new ListViewFaceAdapter(this, lvTwoData, R.layout.out_face_listitem);
		lvTwo_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
		lvTwo_foot_more = (TextView) lvTwo_footer.findViewById(R.id.listview_foot_more);
		lvTwo_foot_progress = (ProgressBar) lvTwo_footer.findViewById(R.id.listview_foot_progress);
		lvTwo = (PullToRefreshListView) findViewById(R.id.out_two_listview);
		lvTwo.addFooterView(lvTwo_footer);// 添加底部视图 必须在setAdapter前
		lvTwo.setAdapter(lvTwoAdapter);
		lvTwo.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滚动状态改变时调用
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvTwo.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if (lvTwoData.size() == 0)
					return;
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The view is at the bottom when the footer's position is the last visible
					// one. Any exception is treated as not at the bottom.
					if (view.getPositionForView(lvTwo_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				int lvDataState = StringUtils.toInt(lvTwo.getTag());
				// Loads only from state 1. Setting state 2 at once stops repeated scroll events
				// from starting the same page twice.
				if (scrollEnd && lvDataState == 1) {
					lvTwo.setTag(2);
					lvTwo_foot_more.setText(R.string.load_ing);
					lvTwo_foot_progress.setVisibility(View.VISIBLE);
					// The next page index is the number of items already held divided by the page
					// size. For example, with a size of 20 and 40 items, page 2 is requested.
					int pageIndex = (lvTwoData.size() / AppContext.PAGE_SIZE);
					loadLvTwoData(twoflag, pageIndex, lvTwoHandler,3);
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvTwo.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvTwo.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Pull-to-refresh asks for page 0 with action 2, and the handler then replaces the
				// list.
				loadLvTwoData(twoflag, 0, lvTwoHandler,2);
			}
		});
		lvTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
				// Position 0 and the footer carry no face. For other rows, the Face is read from
				// the tag of the row itself if it is a TextView, otherwise from its title child.
				if (position == 0 || view == lvTwo_footer)
					return;
				FaceList.Face two = null;
				if (view instanceof TextView) {
					two = (FaceList.Face) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.two_listitem_title);
					two = (FaceList.Face) tv.getTag();
				}
				if (two == null)
					return;
				// A userid of 0 means no owner, so the tap does nothing; the user's name is passed
				// empty.
				if (two.getUserid()!=0) {
					UIHelper.showUserCenter(view.getContext(),two.getUserid(),"");
				}
			}
		});
	}

	//二级列表数据
	private void loadLvTwoData(final int flag,final int pageIndex,final Handler handler,final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// Pull-to-refresh (2) and scroll (3) pass 1 as the third argument to getFaceList;
				// the initial load (1) and switch (4) pass 0.
				if(action == 2 || action == 3)
					isRefresh = true;
				try {
					FaceList faces = appContext.getFaceList(flag,5, (isRefresh ? 1 : 0), pageIndex);
					// The item count becomes what, so the handler can compare it with the page
					// size. An empty page gives 0, which still counts as a success.
					msg.what = faces.getFacelist().size();
					msg.obj = faces;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;// 告知handler当前执行的是什么动作
				msg.arg2 = 17;
				// The message is delivered only while flag still equals twoflag. If it is dropped,
				// the handler never runs and the footer stays in its loading state.
				if(flag == twoflag)
					handler.sendMessage(msg);
			}
		}.start();
	}
}
