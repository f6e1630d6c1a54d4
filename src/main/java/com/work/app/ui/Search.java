/*
 * Searches books by the title typed into the edit box and lists the results in a ListView whose
 * footer shows the loading state. The button, or Enter or Search in the box, stores the text in
 * curSearchContent and loads with action 1; scrolling onto the footer loads with action 3 and the
 * nextpage token from the last result. Each load calls AppContext.getLBookList on a new thread and
 * posts to mSearchHandler with what 1 (more pages), 0 (last page) or -1 (error) and arg1 the
 * action. Tapping a result opens its url, joined to a fixed base address, with ACTION_VIEW.
 */
package com.work.app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.adapter.ListViewSearchAdapter;
import com.work.app.bean.LBook;
import com.work.app.bean.LBookList;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面 
 * 		action:	1 搜索 3 滚动加载更多
 */
public class Search extends SeatActivity{
	private final static int DATA_LOAD_ING = 0x001;
	private final static int DATA_LOAD_COMPLETE = 0x002;

	private Button mSearchBtn;
	private EditText mSearchEditer;
	private ProgressBar mProgressbar;
	/**
	 * Read by the worker thread when a load runs; if it is empty, loadLvSearchData shows a toast
	 * and starts nothing.
	 */
	private String curSearchContent="";
	private boolean hasnext=false;
	/**
	 * Token from the last result that reported more pages; passed on by the scroll load.
	 */
	private String nextpage;
	
	private InputMethodManager imm;
	private View lvSearch_footer;
	private TextView lvSearch_foot_more;
	private ProgressBar lvSearch_foot_progress;
	private ListViewSearchAdapter lvSearchAdapter;
	private List<LBook> lvSearchData = new ArrayList<LBook>();
	private ListView mlvSearch;
	private Handler mSearchHandler;
	private int lvSumData;
	/**
	 * Same codes as the handler comment: 1 more, 2 loading, 3 all loaded, 4 empty; only 1 lets a
	 * scroll load start.
	 */
	private int curLvDataState;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        initView();
        initData();
	}
	
	/**
	 * While loading, the search button cannot be clicked and the spinner shows; the handler
	 * restores both when any message arrives.
	 */
	private void headButtonSwitch(int what){
    	switch (what) {
    	case DATA_LOAD_ING:
    		mSearchBtn.setClickable(false);
    		mProgressbar.setVisibility(View.VISIBLE);
    		break;
    	case DATA_LOAD_COMPLETE:
    		mSearchBtn.setClickable(true);
			mProgressbar.setVisibility(View.GONE);
    		break;
    	}
    }
	
	private void initView(){
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mSearchBtn = (Button) findViewById(R.id.search_btn);
		mSearchEditer = (EditText) findViewById(R.id.search_editer);
		mProgressbar = (ProgressBar) findViewById(R.id.search_progress);
		
		mSearchBtn.setOnClickListener(new exampleOnClickListener());
		mSearchEditer.setOnFocusChangeListener(new exampleOnFocusChangeListener());
		mSearchEditer.setOnKeyListener(new exampleOnKeyListener());
		
		lvSearch_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvSearch_foot_more = (TextView) lvSearch_footer.findViewById(R.id.listview_foot_more);
		lvSearch_foot_progress = (ProgressBar) lvSearch_footer.findViewById(R.id.listview_foot_progress);
		lvSearchAdapter = new ListViewSearchAdapter(this, lvSearchData, R.layout.search_listitem);
		mlvSearch = (ListView) findViewById(R.id.search_listview);
		// The list stays hidden until the first search makes it visible.
		mlvSearch.setVisibility(View.GONE);
		mlvSearch.addFooterView(lvSearch_footer);
		mlvSearch.setAdapter(lvSearchAdapter);
		mlvSearch.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				// A tap on the footer row is ignored.
				if(view == lvSearch_footer) return;
				LBook res;
				// A row is either a bare TextView that carries the LBook as its tag, or a layout
				// whose title TextView carries it.
				if(view instanceof TextView){
					res = (LBook) view.getTag();
				}else{
					TextView title = (TextView)view.findViewById(R.id.search_listitem_bookname);
					res = (LBook)title.getTag();
				}
				// Rows without a tagged LBook do nothing.
				if(res == null) return;
				//在浏览器中打开图书详情
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				String base="http://203.0.113.56/opac/";
				// The book's url field is relative and is appended to a fixed base before being
				// handed to whatever app handles the link.
				Uri content_url = Uri.parse(base+res.url);
				intent.setData(content_url);
				startActivity(intent); 
			}
		});
		mlvSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(lvSearchData.size() == 0) return;
				
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer is the last visible row; any exception
					// from the lookup counts as not at the end.
					if(view.getPositionForView(lvSearch_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				//状态1: 还有更多数据, 动作3: 滚动加载
				if(scrollEnd && curLvDataState == 1){
					curLvDataState = 2;//加载中
					lvSearch_foot_more.setText(R.string.load_ing);
					lvSearch_foot_progress.setVisibility(View.VISIBLE);
					// Asks for the page named by nextpage, with hasnext and isRefresh true, and
					// appends it as action 3.
					loadLvSearchData(true, nextpage, mSearchHandler, true, 3);
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
	}
	
	class exampleOnKeyListener implements View.OnKeyListener{
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// onKey is called for both the key-down and the key-up of one press; the tag flips
			// each time, so only the first call of each pair starts a search.
			if(keyCode==KeyEvent.KEYCODE_ENTER||keyCode==KeyEvent.KEYCODE_SEARCH){
				if(v.getTag() == null){
					v.setTag(1);
					mSearchEditer.clearFocus();
					curSearchContent = mSearchEditer.getText().toString();
					loadLvSearchData(false,"", mSearchHandler, true, 1);
				}else{
					v.setTag(null);
				}
				// Returning true consumes both events, so the edit box does not also act on the
				// key.
				return true;
			}
			return false;
		}
	}

	class exampleOnFocusChangeListener implements View.OnFocusChangeListener{
		public void onFocusChange(View v, boolean hasFocus) {
			// Showing the keyboard on focus and hiding it on focus loss lets clearFocus in the
			// search paths close the keyboard.
			if(hasFocus){
				imm.showSoftInput(v, 0);
			}else{
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
			}
		}
	}
	
	class exampleOnClickListener implements View.OnClickListener{
		public void onClick(View v) {
			// Clearing focus first hides the keyboard through the focus listener before the search
			// starts.
			mSearchEditer.clearFocus();
			curSearchContent = mSearchEditer.getText().toString();
			loadLvSearchData(false,"", mSearchHandler, true, 1);
		}
	}
	
	private void initData(){
		mSearchHandler = new Handler(){
			public void handleMessage(Message msg) {
				headButtonSwitch(DATA_LOAD_COMPLETE);
				if(msg.what >= 0){ 
					LBookList res = (LBookList)msg.obj;
					switch (msg.arg1) {
					// Actions 1, 2 and 4 replace the list and 3 appends; only 1 and 3 are sent
					// from this class.
					case 1:
					case 2:
					case 4:
						lvSearchData.clear();//先清除原有数据
						lvSearchData.addAll(res.getBooks());
						break;
					case 3:
						lvSearchData.addAll(res.getBooks());
						break;
					}
					//状态: 1 还有更多 3 已全部加载 4 无数据
					if(msg.what == 0){
						hasnext = false;
						curLvDataState = 3;
						lvSearchAdapter.notifyDataSetChanged();
						lvSearch_foot_more.setText(R.string.load_full);
					}else if(msg.what == 1){
						hasnext = true;
						nextpage = res.getNextpage();
						curLvDataState = 1;
						lvSearchAdapter.notifyDataSetChanged();
						lvSearch_foot_more.setText(R.string.load_more);
					}
				}
				else if(msg.what == -1){
					//有异常--显示加载出错 & 弹出错误消息
					curLvDataState = 1;
					lvSearch_foot_more.setText(R.string.load_error);
					((AppException)msg.obj).makeToast(Search.this);
				}
				// An empty list wins over both branches above and sets state 4, which stops scroll
				// loads.
				if(lvSearchData.size()==0){
					curLvDataState = 4;
					lvSearch_foot_more.setText(R.string.load_empty);
				}
				lvSearch_foot_progress.setVisibility(View.GONE);
				// A new search jumps back to the top; an appended page keeps the current scroll
				// position.
				if(msg.arg1 != 3)
					mlvSearch.setSelection(0);
			}
		};
	}
	
	
	private void loadLvSearchData(final boolean hasnext,final String nextpage,final Handler handler,final boolean isRefresh,final int action){
		// Checked before the spinner or the thread, so an empty title only shows a toast.
		if(StringUtils.isEmpty(curSearchContent)) {
			UIHelper.ToastMessage(this, "请输入图书标题");
			return;
		}
		headButtonSwitch(DATA_LOAD_ING);
		mlvSearch.setVisibility(View.VISIBLE);
		new Thread(){
			public void run() {
				Message msg = new Message();
				try {
					AppContext appContext = (AppContext)getApplication();
					// hasnext and nextpage here are the method's parameters, which hide the fields
					// of the same names.
					LBookList booklist = appContext.getLBookList(curSearchContent,hasnext, nextpage, isRefresh);
					if(booklist.isHasnext()){
						msg.what = 1;//listview滚动状态为信息1时显示加载更多..
					}else{
						msg.what = 0;//listview滚动状态为信息0时显示没有更多数据了
					}
					msg.obj = booklist;
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception becomes what -1, with the exception as obj, so the handler
					// shows its message.
					msg.what = -1;
					msg.obj = e;
				}
				// Set after the try block, so success and error messages both carry the action.
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
}
