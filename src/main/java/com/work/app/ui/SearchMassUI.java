/*
 * Searches for masses by name and lists the results. A search starts from the search button or the
 * Enter or Search key: the typed text is copied into curSearchContent, and loadLvSearchData calls
 * AppContext.searchMass on a background thread. The result, or the exception, comes back as a
 * Message to mSearchHandler on the UI thread. That handler refills lvSearchData, which the adapter
 * shares, sets the footer text and restores the header controls that headButtonSwitch hid while
 * loading.
 */
package com.work.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.adapter.ListViewMassSearchAdapter;
import com.work.app.bean.SearchMass;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchMassUI extends SeatActivity { 
	
    /**
     * These are the arguments to headButtonSwitch. Loading hides the header title and publish
     * button and shows the spinner, and complete reverses that.
     */
    private static final int DATA_LOAD_ING     = 0x001;
    private static final int DATA_LOAD_COMPLETE = 0x002;
    private EditText mSearchEditer;   
    private Button del;
    private Button mSearchBtn;       
    private TextView title_pub;
    private ImageButton pub_mass;
    private ProgressBar mProgressbar; 
    
    private View lvSearch_footer; 
    private TextView lvSearch_foot_more;
    private ProgressBar lvSearch_foot_progress;

    private Handler mSearchHandler;   
    private ListViewMassSearchAdapter lvSearchAdapter; 
    /**
     * This is the backing list shared with lvSearchAdapter. It is changed only inside
     * mSearchHandler, so all changes happen on the UI thread.
     */
    private List<SearchMass.Mass> lvSearchData = new ArrayList<SearchMass.Mass>();
    
    private int lvSumData;            
    private boolean hasnext=false; 
    private String nextpage; 
    private ListView mlvSearch;
    /**
     * The handler sets this to 1 after a result or an error, 3 when no more data exists, and 4
     * when the list ends up empty.
     */
    private int curLvDataState;       
    /**
     * This holds the query captured when a search is triggered. The background thread reads this
     * field, not the EditText.
     */
    private String curSearchContent = "";
    
    private InputMethodManager imm;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mass_search);
		initView();
		initData();
    }
    
    
    /**
     * Any other index leaves every view's visibility as it was.
     */
    private void headButtonSwitch(int index){   
	   switch (index) {
	   case DATA_LOAD_ING:
		   title_pub.setVisibility(View.GONE);
		   pub_mass.setVisibility(View.GONE);
		   mProgressbar.setVisibility(View.VISIBLE);
		   break;
	   case DATA_LOAD_COMPLETE:
		   title_pub.setVisibility(View.VISIBLE);
		   pub_mass.setVisibility(View.VISIBLE);
		   mProgressbar.setVisibility(View.GONE); 
		   break;
		}
    }
    
 
   private void initView(){   	    
	    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);	    
		del = (Button) findViewById(R.id.mass_search_search_del);
    	title_pub = (TextView) findViewById(R.id.mass_search_title_pub);
    	pub_mass = (ImageButton) findViewById(R.id.mass_search_pub_mass);
    	pub_mass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showMassPub(SearchMassUI.this); 
			}
		});  	    	    
    	mSearchBtn = (Button) findViewById(R.id.mass_search_search);
    	mSearchEditer = (EditText) findViewById(R.id.mass_search_key);
		mSearchEditer.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete button shows only while the field holds text.
				String temp=new String(mSearchEditer.getText().toString());
				if(temp.length()==0){
					del.setVisibility(View.GONE);
				}else{
					del.setVisibility(View.VISIBLE);
				}	
			}			
		});
		mProgressbar   = (ProgressBar) findViewById(R.id.mass_search_progress);

    	del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides this button again.
				mSearchEditer.setText("");
				curSearchContent = "";				
			}
		});
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus fires the focus listener below, which hides the soft keyboard
				// before the search starts.
				mSearchEditer.clearFocus();			
				curSearchContent = mSearchEditer.getText().toString();
				loadLvSearchData(mSearchHandler, true, 1);						
			}			
		}); 

		mSearchEditer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					imm.showSoftInput(v, 0);
				}else{
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		mSearchEditer.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {	
				if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) ) {
					// the key listener fires twice per press (down and up); the tag lets only one trigger a search
					if(v.getTag() == null){
						v.setTag(1);
						mSearchEditer.clearFocus();
						curSearchContent = mSearchEditer.getText().toString();
						loadLvSearchData(mSearchHandler, true, 1);
					}else{
						v.setTag(null);
					}
					return true;
				}
				return false;
			}
		});

		// The footer holds the load-state text and a progress bar. It is added before setAdapter,
		// as older ListView versions require.
		lvSearch_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);	
		lvSearch_foot_more = (TextView) lvSearch_footer.findViewById(R.id.listview_foot_more);
		lvSearch_foot_progress = (ProgressBar) lvSearch_footer.findViewById(R.id.listview_foot_progress);		
		lvSearchAdapter = new ListViewMassSearchAdapter(this, lvSearchData,
				R.layout.mass_search_listitem);		
		mlvSearch = (ListView) findViewById(R.id.mass_search_listview);	
		// The list stays hidden until the first search starts.
		mlvSearch.setVisibility(View.GONE);
		mlvSearch.addFooterView(lvSearch_footer);
		mlvSearch.setAdapter(lvSearchAdapter); 
		mlvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view == lvSearch_footer) return; 
				// The clicked Mass comes from a view tag: the row itself if it is a TextView,
				// otherwise its name TextView. A null tag opens nothing.
				SearchMass.Mass res = null;				
				if(view instanceof TextView){
					res = (SearchMass.Mass)view.getTag();
				}else{
					TextView title = (TextView) view.findViewById(R.id.mass_search_listitem_name);
					res = (SearchMass.Mass)title.getTag();
				}
				if(res != null){
					UIHelper.showMassDetail(view.getContext(), res.id);
				}
			}
		});
    }
	
	private void initData(){ 	
		// The no-argument Handler binds to the looper of the thread that runs initData, which is
		// the UI thread, so handleMessage can touch views.
		mSearchHandler = new Handler() { 
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				headButtonSwitch(DATA_LOAD_COMPLETE);
				// loadLvSearchData sets what to 1 for a result and -1 for an exception. arg1
				// carries the action, and both search triggers pass 1, so the list is cleared and
				// refilled.
				if (msg.what >= 0) {
					SearchMass list = (SearchMass)msg.obj;	
					switch (msg.arg1) {
					case 1:							
						lvSearchData.clear();
						lvSearchData.addAll(list.getMasss());
						break;
					case 3:
						lvSearchData.addAll(list.getMasss());
						break;
					case 2:				
						lvSearchData.clear();
						lvSearchData.addAll(list.getMasss());
					case 4:	
						lvSearchData.clear();
						lvSearchData.addAll(list.getMasss());						
						break;
					}
							
					// what 0 marks that no more results exist, and what 1 marks that more may
					// follow.
					if (msg.what == 0) {
						hasnext = false;
						curLvDataState = 3;
						lvSearchAdapter.notifyDataSetChanged();
						lvSearch_foot_more.setText(R.string.load_full);	
					}else if (msg.what == 1) {
						hasnext = true;
						curLvDataState = 1;
						lvSearchAdapter.notifyDataSetChanged();
						lvSearch_foot_more.setText(R.string.load_full);
					}
				} else if(msg.what == -1) { 
					curLvDataState = 1;
					lvSearch_foot_more.setText(R.string.load_error);
					((AppException)msg.obj).makeToast(SearchMassUI.this);
				}		
				// An empty list overrides the footer text set above, even after an error.
				if(lvSearchData.size()==0) {
					curLvDataState = 4;
					lvSearch_foot_more.setText(R.string.load_empty);
				}
				lvSearch_foot_progress.setVisibility(View.GONE);	    			
				// Action 3 appends, so the scroll position is kept. Other actions jump back to the
				// top.
				if(msg.arg1 != 3){
					mlvSearch.setSelection(0);
				}	    							
			}
		};  

	}
	

	private void loadLvSearchData(final Handler handler, final boolean isRefresh, final int action){
		// If StringUtils.isEmpty reports the query empty, a toast prompt appears and no load
		// starts, so the header controls stay as they are.
		if (StringUtils.isEmpty(curSearchContent)) { 
			UIHelper.ToastMessage(this, "请输入社团名称");
			return;
		}
		headButtonSwitch(DATA_LOAD_ING);
		mlvSearch.setVisibility(View.VISIBLE);
		// The search call runs off the UI thread, and the handler passed in delivers its outcome
		// back to the thread that created that handler.
		new Thread() {
			public void run() {
				Message msg = new Message();				
				try {
					SearchMass list = ((AppContext)getApplication()).searchMass(curSearchContent);	
					msg.what = 1;
					msg.obj = list;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// arg1 echoes the action, so the handler knows whether to replace or append.
				msg.arg1 = action; 
				handler.sendMessage(msg);
			}
		}.start();
	}


}
