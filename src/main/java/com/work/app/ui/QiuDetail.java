/*
 * Shows one Qiu, passed in through the launching intent, as the header of a pull-to-refresh list,
 * with a paged list of its comments below it. initView fills the header and wires the list
 * listeners, then initData builds mCommentHandler and starts the first load. Each load runs on a
 * new thread that calls AppContext.getQiuCommentList, stores the returned page in the shared page
 * field and posts a Message to the handler: what is the comment count, or -1 on AppException, and
 * arg1 is the action. The handler merges the result into lvCommentData and sets curLvDataState,
 * which the scroll listener checks before it loads another page.
 */
package com.work.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.adapter.GridViewFaceAdapter;
import com.work.app.adapter.ListViewQiuCommentAdapter;
import com.work.app.bean.Qiu;
import com.work.app.bean.QiuComment;
import com.work.app.bean.QiuCommentList;
import com.work.app.common.BitmapManager;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;
import com.work.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * qiushi 详情
 */
public class QiuDetail extends SeatActivity {
	
	/**
	 * Only DATA_LOAD_COMPLETE is used below, and it is used as the action number 2, which means
	 * refresh.
	 */
	private static final int DATA_LOAD_ING = 0x001;
	private static final int DATA_LOAD_COMPLETE = 0x002;

	private ProgressDialog mProgress;
	private ImageView mBack;
	private ImageView mRefresh;
	private Qiu qiuDetail;
	public LinearLayout user;
	public ImageView userface;
	public TextView username;
	public TextView content;
	public ImageView image;
	public TextView up;
	public TextView down;
	public TextView commentCount;
	private Handler mHandler;
	private int curId;
	private int curCatalog;
    
    
	//评论列表内容
	private View lvComment_footer;
	private TextView lvComment_foot_more;
	private ProgressBar lvComment_foot_progress;
	private ListViewQiuCommentAdapter lvCommentAdapter;
	private List<QiuComment> lvCommentData = new ArrayList<QiuComment>();
	private PullToRefreshListView mLvComment;
	private Handler mCommentHandler;
	/**
	 * Running count of comments received: set to the page count on actions 1 and 2, and increased
	 * by it on action 3.
	 */
	private int lvSumData;
	/**
	 * 1 more pages may exist, 2 a scroll load is running, 3 everything is loaded, 4 nothing to
	 * show; only state 1 lets the scroll listener start a load.
	 */
	private int curLvDataState;
	/**
	 * Page value from the last successful load; written on the worker thread and read by the
	 * scroll listener for the next action 3 load.
	 */
	private int page;
	private View lvHeader;
	private String _content;

	
	//底部编辑框
	private ViewSwitcher mFootViewSwitcher;
	private LinearLayout mLinearlayout;
	private ProgressBar mProgressbar;
	private Button mFootPubcomment;
	private ImageView mFootEditebox;
	private EditText mFootEditer;
	private ImageView mFace;
	private GridView mGridView;
	private GridViewFaceAdapter mGVFaceAdapter;
	private int _id;
	private InputMethodManager imm;
	private BitmapManager bmpManager;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qiu_detail);
        
        initView();
        initData();
    }
    
    /**
     * what 1 shows the header spinner and hides the refresh button, and with action 1 also hides
     * mLinearlayout; what 2 restores all three. The calls here always pass action 2, so the layout
     * stays visible.
     */
    private void headButtonSwitch(int what, int action){
    	switch (what) {
    	case 1:
    		if(action == 1){
    			mLinearlayout.setVisibility(View.GONE);
    		}
    		mProgressbar.setVisibility(View.VISIBLE);
			mRefresh.setVisibility(View.GONE);
    		break;
    	case 2:
    		mLinearlayout.setVisibility(View.VISIBLE);
			mProgressbar.setVisibility(View.GONE);
			mRefresh.setVisibility(View.VISIBLE);
    		break;
    	}
    }
    
    private Button.OnClickListener refreshClickListener = new Button.OnClickListener(){
		public void onClick(View v) {
			// The value 2 makes this a refresh: page 0 is fetched with isRefresh true, and the
			// handler replaces the list.
			loadLvCommentData(qiuDetail.getId(), 0, mCommentHandler, DATA_LOAD_COMPLETE);
		}
    };
    
    private void initView(){
    	Intent i = getIntent();
    	// Needs a Serializable Qiu under the "qiu" extra; initView and every load read qiuDetail
    	// without a null check.
    	qiuDetail = (Qiu) i.getSerializableExtra("qiu");
    	
    	bmpManager = new BitmapManager(BitmapFactory.decodeResource(this.getResources(), R.drawable.qiu_avatar));
    	
    	mBack = (ImageView) findViewById(R.id.qiu_detail_back);
		mRefresh = (ImageView) findViewById(R.id.qiu_detail_refresh);
		mLinearlayout = (LinearLayout) findViewById(R.id.qiu_detail_linearlayout);
		mProgressbar = (ProgressBar) findViewById(R.id.qiu_detail_head_progress);
		
		mBack.setOnClickListener(UIHelper.finish(this));
		mRefresh.setOnClickListener(refreshClickListener);
		
		lvHeader = View.inflate(this, R.layout.qiu_detail_content, null);
		
		user = (LinearLayout) lvHeader.findViewById(R.id.qiu_lsititem_user);
		userface = (ImageView) lvHeader.findViewById(R.id.qiu_listitem_icon);
		username = (TextView) lvHeader.findViewById(R.id.qiu_listitem_username);
		content = (TextView) lvHeader.findViewById(R.id.qiu_listitem_content);
		image = (ImageView) lvHeader.findViewById(R.id.qiu_listitem_image);
		up = (TextView) lvHeader.findViewById(R.id.qiu_listitem_up);
		down = (TextView) lvHeader.findViewById(R.id.qiu_listitem_down);
		commentCount = (TextView) lvHeader.findViewById(R.id.qiu_listitem_commentCount);
		
		if(qiuDetail.getUser() != null){
			// The author row is shown only for user ids above 1000000 whose icon string has no
			// Chinese characters; otherwise, or when there is no user, it is hidden.
			if(qiuDetail.getUser().getId() > 1000000 && !StringUtils.hasChinese(qiuDetail.getUser().getIcon())){
				user.setVisibility(View.VISIBLE);
				username.setText(qiuDetail.getUser().getUsername());
				if(!StringUtils.isEmptyOrNull(qiuDetail.getUser().getIcon())){
					bmpManager.loadBitmap(qiuDetail.getUser().getIconUrl(), userface);
				}
				username.setTag(qiuDetail);
			}else{
				user.setVisibility(View.GONE);
			}
		}else{
			user.setVisibility(View.GONE);
		}
		// The picture is shown only when the image string is non-empty and has no Chinese
		// characters; its URL is kept as the view tag and a tap opens the zoom dialog.
		if(!StringUtils.isEmptyOrNull(qiuDetail.getImage())){
			if(!StringUtils.hasChinese(qiuDetail.getImage())){
				String img = qiuDetail.getImageUrl();
				bmpManager.loadBitmapMax(img, image,BitmapFactory.decodeResource(getResources(), R.drawable.qiu_thumb_pic), this);
				image.setTag(img);
				image.setOnClickListener(imageClickListener);
				image.setVisibility(View.VISIBLE);
			}else{
				image.setVisibility(View.GONE);
			}
        }else{
        	image.setVisibility(View.GONE);
        }
		content.setTag(qiuDetail);
		content.setText(qiuDetail.getContent());
		up.setText("顶:  "+qiuDetail.getUp());
		down.setText("倒:  "+qiuDetail.getDown());
		// Appending "" turns the int into a String; setText(int) would treat the count as a string
		// resource id.
		commentCount.setText(qiuDetail.getComments_count()+"");
		
		lvComment_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvComment_foot_more = (TextView) lvComment_footer.findViewById(R.id.listview_foot_more);
		lvComment_foot_progress = (ProgressBar) lvComment_footer.findViewById(R.id.listview_foot_progress);
		
		lvCommentAdapter = new ListViewQiuCommentAdapter(this, lvCommentData, R.layout.qiucomment_listitem,this);
		mLvComment = (PullToRefreshListView) findViewById(R.id.qiu_detail_commentlist);
		mLvComment.addHeaderView(lvHeader);
		mLvComment.addFooterView(lvComment_footer);//添加底部视图  必须在setAdapter前
		mLvComment.setAdapter(lvCommentAdapter);
		mLvComment.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Passes each scroll event to mLvComment's own handlers before the load-more
				// check.
				mLvComment.onScrollStateChanged(view, scrollState);
				// With no comments held there is nothing to page past, so no load is started.
				if(lvCommentData.size() == 0) return;
				
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer is the last visible row; any exception
					// from the lookup counts as not at the end.
					if(view.getPositionForView(lvComment_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				//状态1: 还有更多数据, 动作3: 滚动加载
				if(scrollEnd && curLvDataState==1){
					// Set to 2 before the thread starts, so later scroll events see state 2 and do
					// not start a second load of the same page.
					curLvDataState = 2;//加载中
					lvComment_foot_more.setText(R.string.load_ing);
					lvComment_foot_progress.setVisibility(View.VISIBLE);
					loadLvCommentData(qiuDetail.getId(), page, mCommentHandler, 3);
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				mLvComment.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		mLvComment.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A pull reloads page 0 as action 2, and the handler then calls onRefreshComplete
				// to close the pull header.
				loadLvCommentData(qiuDetail.getId(), 0, mCommentHandler,DATA_LOAD_COMPLETE);
			}
		});
		
    }
    
    private View.OnClickListener imageClickListener = new View.OnClickListener(){
		public void onClick(View v) {
        	if(qiuDetail != null){
        		UIHelper.showImageZoomDialog(v.getContext(), qiuDetail.getImageUrl());
        	}
		}
    };
    private void initData(){
    	// Built with no arguments on the UI thread, so handleMessage runs on the main thread and
    	// can change views that the worker thread must not touch.
    	mCommentHandler = new Handler() {
			public void handleMessage(Message msg) {
				headButtonSwitch(2, 2);
				// what is the number of comments on the page (0 or more), or -1 when the load
				// threw.
				if(msg.what >= 0){ 
					QiuCommentList list = (QiuCommentList)msg.obj;
					
					//动作: 1 初始化 2 刷新 3 滚动加载
					switch (msg.arg1) {
					// Action 1 has no break and falls into case 2, so the first load and a refresh
					// both set lvSumData to the count and replace the whole list.
					case 1:
						lvSumData = msg.what;
					case 2:
						lvSumData = msg.what;
						lvCommentData.clear();//先清除原有数据
						lvCommentData.addAll(list.getCommentlist());
						break;
					case 3:
						lvSumData += msg.what;
						// A comment is appended only if no held comment has the same id. For
						// example, with ids 1 to 20 held and a page of ids 19 to 38, only 21 to 38
						// are added, 18 in all.
						if(lvCommentData.size() > 0){
							boolean b = false;
							for(QiuComment com1 : list.getCommentlist()){
								b = false;
								for(QiuComment com2 : lvCommentData){
									if(com1.getId() == com2.getId()){
										b = true;
										break;
									}
								}
								if(!b) lvCommentData.add(com1);
							}
						}else{
							lvCommentData.addAll(list.getCommentlist());
						}
						break;
					}
					
					//状态: 1 还有更多 3 已全部加载 4 无数据
					if(msg.what < 20){
						curLvDataState = 3;
						lvCommentAdapter.notifyDataSetChanged();
						lvComment_foot_more.setText(R.string.load_full);
					}else if(msg.what == 20){
						curLvDataState = 1;
						lvCommentAdapter.notifyDataSetChanged();
						lvComment_foot_more.setText(R.string.load_more);
					}
				}
				else if(msg.what == -1){
					//有异常--弹出错误消息
					curLvDataState = 1;
					lvComment_foot_more.setText(R.string.load_more);
					((AppException)msg.obj).makeToast(QiuDetail.this);
				}
				// Checked after both branches, so an empty list wins even after an error and sets
				// state 4, which stops scroll loads.
				if(lvCommentData.size()==0){
					curLvDataState = 4;
					lvComment_foot_more.setText(R.string.load_empty);
				}
				lvComment_foot_progress.setVisibility(View.GONE);
				// Only a refresh closes the pull header, stamped with the current local time.
				if(msg.arg1 == 2)
					mLvComment.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new Date().toLocaleString());
			}
		};
		// The first load is action 1 for page 0, with isRefresh false.
		loadLvCommentData(qiuDetail.getId(), 0, mCommentHandler, 1);
    }
    
    private String tempCommentKey = "temp_comment";
    private void loadLvCommentData(final int id,final int pageIndex,final Handler handler,final int action){
    	// Shows the spinner on the UI thread before the worker thread starts.
    	headButtonSwitch(1, 2);
		new Thread(){
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// Only the first load (action 1) asks getQiuCommentList with isRefresh false;
				// refresh and scroll loads pass true.
				if(action == 2 || action == 3)
					isRefresh = true;
				try {
					QiuCommentList commentlist = ((AppContext)getApplication()).getQiuCommentList(id, pageIndex, isRefresh);
					page = commentlist.getPage();
					msg.what = commentlist.getCount();
					msg.obj = commentlist;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Set after the try block, so success and error messages both carry the action the
				// handler switches on.
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
    }
}
