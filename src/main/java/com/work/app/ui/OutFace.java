/*
 * Shows two faces side by side for the category read from the "type" extra and lets the user pick
 * one, which asks the server for the next pair. loadData marks the screen as loading, fetches a
 * FaceList on a worker thread and posts the result to mFaceHandler, which runs on the main thread
 * and fills both image slots and their owner panels. The loadstatic field and the image tags work
 * as a gate: taps on the images or the ts button are refused with a toast while a load is pending
 * or while either tag is null. Taps are accepted again only when both tags hold the faces the
 * click handlers read back.
 */
package com.work.app.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.bean.FaceList;
import com.work.app.common.BitmapManager;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

public class OutFace extends SeatActivity {
	
	private ImageView imga;
	private ImageView imgb;
	private ImageView mBack;
	private ProgressBar mProgressbar;
	private TextView mtitle;
	private ImageView mpub;
	private Button ts;
	private Button ph;
	private Button tg;
	private LinearLayout imgabigll;
	private LinearLayout imganamel;
	private LinearLayout imgainfol;
	private LinearLayout imgahotl;
	private LinearLayout imgagradel;
	private TextView imganame;
	private TextView imgainfo;
	private TextView imgahot;
	private TextView imgagrade;
	private LinearLayout imgbbigll;
	private LinearLayout imgbnamel;
	private LinearLayout imgbinfol;
	private LinearLayout imgbhotl;
	private LinearLayout imgbgradel;
	private TextView imgbname;
	private TextView imgbinfo;
	private TextView imgbhot;
	private TextView imgbgrade;
	private BitmapManager bmpManager;
	
	private AppContext appContext;// 全局Context
	private FaceList outfacelist;//靓图列表
	private FaceList.Face outface1;//靓图1
	private FaceList.Face outface2;//靓图2
	private Handler mFaceHandler;
	
	private int imgaid = 0;//靓图id
	private int imgbid = 0;
	private int ggmm = 0;
	
	private static final int TYPE_MM = 0;
	private static final int TYPE_GG = 1;
	
	/**
	 * Starts as loading, so taps that arrive before the first result are refused.
	 */
	private int loadstatic = DATA_LOAD_ING;//加载状态
	private static final int DATA_LOAD_ING = 0x001;
	private static final int DATA_LOAD_COMPLETE = 0x002;
	
	//切换头部按钮显示
	private void headButtonSwitch(int what) {
		// Keeps the header and loadstatic in step: while loading, the progress bar replaces the
		// publish button; on completion they swap back.
		switch (what) {
		case DATA_LOAD_ING:
			mProgressbar.setVisibility(android.view.View.VISIBLE);
			mpub.setVisibility(android.view.View.GONE);
			loadstatic = DATA_LOAD_ING;
			break;
		case DATA_LOAD_COMPLETE:
			mProgressbar.setVisibility(android.view.View.GONE);
			mpub.setVisibility(android.view.View.VISIBLE);
			loadstatic = DATA_LOAD_COMPLETE;
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_face);
		// initView must run before initData, because the handler and loadData use the views and
		// bmpManager it creates.
		appContext = (AppContext) getApplication();
		initView();
		initData();
	}
	
	//后台加载数据
	private void loadData(final Handler handler,final int action,final int ggmm,final int imgaid,final int imgbid){
		// Runs on the calling thread before the worker starts, so loadstatic already blocks
		// further taps when this method returns.
		headButtonSwitch(DATA_LOAD_ING);
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext)getApplication();
					FaceList flist = ac.getFaceList(ggmm,action,imgaid,imgbid);//靓图信息
					// An empty list is reported as -2 and a non-empty one as 1; both carry the
					// list in obj.
					if(flist.getFacelist().size()==0){
						msg.what = -2;
					}else{
						msg.what = 1;//成功
					}
					msg.obj = flist;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;//失败
					msg.obj = e;
				}
				// mFaceHandler was created on the main thread in initData, so handleMessage and
				// all view updates below run there and not on this worker thread.
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	private void initData(){
		//靓图
		mFaceHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Runs for every result, including errors, so the screen never stays stuck in the
				// loading state after a reply.
				headButtonSwitch(DATA_LOAD_COMPLETE);
				if(msg.what >= 0){
					final FaceList list = (FaceList)msg.obj;
					outfacelist = list;
					// A pair needs at least two faces; with exactly one, the slots keep showing
					// the previous pair.
					if(list.getFacelist().size()>1){
						final FaceList.Face face1 = list.getFacelist().get(0);
						final FaceList.Face face2 = list.getFacelist().get(1);
						outface1 = face1;
						outface2 = face2;
						// The click handlers treat a null tag as an image not yet loaded, so
						// clearing both blocks any choice against the old pair until a tag is set
						// again. Each face is passed along to loadBitmapMaxHasTag with its image
						// view.
						imga.setTag(null);
						imgb.setTag(null);
						bmpManager.loadBitmapMaxHasTag(face1.getMimg(), imga,BitmapFactory.decodeResource(getResources(), R.drawable.moer),OutFace.this,face1);
						bmpManager.loadBitmapMaxHasTag(face2.getMimg(), imgb,BitmapFactory.decodeResource(getResources(), R.drawable.moer),OutFace.this,face2);
						
						// A userid of 0 or less means no owner panel. The else branch also removes
						// the listener, so a panel cannot open the user of an earlier pair.
						if(face1.getUserid()>0){
							imgabigll.setVisibility(android.view.View.VISIBLE);
							imganame.setText(face1.getName());
							if(StringUtils.isEmptyOrNull(face1.getInfo())){
								imgainfol.setVisibility(android.view.View.GONE);
							}else{
								imgainfol.setVisibility(android.view.View.VISIBLE);
								imgainfo.setText(face1.getInfo());
							}
							// The hot value is shown with a degree-Celsius suffix; the grade is
							// concatenated with an empty string so the CharSequence overload of
							// setText is used.
							imgahot.setText(face1.getHot()+"℃ ");
							imgagrade.setText(face1.getGrade()+"");
							imgabigll.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UIHelper.showUserCenter(OutFace.this,face1.getUserid(),face1.getName());
								}
							});
						}else{
							imgabigll.setVisibility(android.view.View.GONE);
							imgabigll.setOnClickListener(null);
						}
						
						// Mirrors the face1 branch for the right-hand slot.
						if(face2.getUserid()>0){
							imgbbigll.setVisibility(android.view.View.VISIBLE);
							imgbname.setText(face2.getName());
							if(StringUtils.isEmptyOrNull(face2.getInfo())){
								imgbinfol.setVisibility(android.view.View.GONE);
							}else{
								imgbinfol.setVisibility(android.view.View.VISIBLE);
								imgbinfo.setText(face2.getInfo());
							}
							imgbhot.setText(face2.getHot()+"℃ ");
							imgbgrade.setText(face2.getGrade()+"");
							imgbbigll.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UIHelper.showUserCenter(OutFace.this,face2.getUserid(),face2.getName());
								}
							});
						}else{
							imgbbigll.setVisibility(android.view.View.GONE);
							imgbbigll.setOnClickListener(null);
						}
					}
				}else if(msg.what==-1){
					UIHelper.ToastMessage(OutFace.this, "服务器错误");
				}else if(msg.what==-2){
					UIHelper.ToastMessage(OutFace.this, "无网络链接");
				}
			}
		};
		// The first load uses action 0 with no face ids, which fetches a fresh pair for the
		// category.
		loadData(mFaceHandler,0,ggmm,0,0);
	}
	
	private void initView(){
		
		// The category comes from the "type" extra and defaults to 0. It is reused for every
		// reload and passed to the publish and ranking screens.
		ggmm = getIntent().getIntExtra("type", 0);
		
		// The default avatar bitmap is handed to BitmapManager when it is built; each load call
		// also passes its own placeholder decoded from R.drawable.moer.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.qiu_avatar));
		
		mBack = (ImageView) findViewById(R.id.out_face_back);
		mtitle = (TextView) findViewById(R.id.out_face_head_title);//页面标题
		mProgressbar = (ProgressBar) findViewById(R.id.out_face_head_progress);//刷新进度条
		mpub = (ImageView) findViewById(R.id.out_face_head_pub);//发布按钮
		
		mBack.setOnClickListener(UIHelper.finish(this));
		mpub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showFacePub(OutFace.this, ggmm);
			}
		});
		
		ts = (Button)findViewById(R.id.out_face_ts);
		ts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same gate as the image taps. When it passes, both faces currently shown
				// are handed to showFaceTs.
				if(loadstatic == DATA_LOAD_ING){
					UIHelper.ToastMessage(OutFace.this, "正在加载数据,请稍后");
				}else{
					if(imga.getTag()==null || imgb.getTag()==null){
						UIHelper.ToastMessage(OutFace.this, "图片未加载完成,请稍后");
					}else{
						FaceList.Face face1 = (FaceList.Face)imga.getTag();
						FaceList.Face face2 = (FaceList.Face)imgb.getTag();
						UIHelper.showFaceTs(OutFace.this,face1,face2);
					}
				}
			}
		});

		ph = (Button)findViewById(R.id.out_face_ph);
		ph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showFacePh(OutFace.this,ggmm);
			}
		});
		
		tg = (Button)findViewById(R.id.out_face_tg);
		// Reloads with action 0 and ids 0, so it skips the current pair without recording a
		// choice.
		tg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重新获取数据
				loadData(mFaceHandler,0,ggmm,0,0);
			}
		});
		
		//图a
		imgabigll = (LinearLayout)findViewById(R.id.imgabigll);
		// Both owner panels stay hidden until a loaded face has a userid above 0.
		imgabigll.setVisibility(android.view.View.GONE);
		imganamel = (LinearLayout)findViewById(R.id.imganamel);
		imgainfol = (LinearLayout)findViewById(R.id.imgainfol);
		imgahotl = (LinearLayout)findViewById(R.id.imgahotl);
		imgagradel = (LinearLayout)findViewById(R.id.imgagradel);
		imganame = (TextView)findViewById(R.id.imganame);
		imgainfo = (TextView)findViewById(R.id.imgainfo);
		imgahot = (TextView)findViewById(R.id.imgahot);
		imgagrade = (TextView)findViewById(R.id.imgagrade);
		
		//图b
		imgbbigll = (LinearLayout)findViewById(R.id.imgbbigll);
		imgbbigll.setVisibility(android.view.View.GONE);
		imgbnamel = (LinearLayout)findViewById(R.id.imgbnamel);
		imgbinfol = (LinearLayout)findViewById(R.id.imgbinfol);
		imgbhotl = (LinearLayout)findViewById(R.id.imgbhotl);
		imgbgradel = (LinearLayout)findViewById(R.id.imgbgradel);
		imgbname = (TextView)findViewById(R.id.imgbname);
		imgbinfo = (TextView)findViewById(R.id.imgbinfo);
		imgbhot = (TextView)findViewById(R.id.imgbhot);
		imgbgrade = (TextView)findViewById(R.id.imgbgrade);
		
		imga = (ImageView)findViewById(R.id.out_face_imga);
		imgb = (ImageView)findViewById(R.id.out_face_imgb);

		imgb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(loadstatic == DATA_LOAD_ING){
					UIHelper.ToastMessage(OutFace.this, "正在加载数据,请稍后");
				}else{
					if(imga.getTag()==null || imgb.getTag()==null){
						UIHelper.ToastMessage(OutFace.this, "图片未加载完成,请稍后");
					}else{
						FaceList.Face face1 = (FaceList.Face)imga.getTag();
						FaceList.Face face2 = (FaceList.Face)imgb.getTag();
						// The tapped face's id goes first and the other one second. For example,
						// if imga shows id 7 and imgb shows id 9, tapping imgb calls
						// getFaceList(ggmm, 1, 9, 7).
						loadData(mFaceHandler,1,ggmm,face2.getId(),face1.getId());
					}
				}
			}
		});
		imga.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(loadstatic == DATA_LOAD_ING){
					UIHelper.ToastMessage(OutFace.this, "正在加载数据,请稍后");
				}else{
					if(imga.getTag()==null || imgb.getTag()==null){
						UIHelper.ToastMessage(OutFace.this, "图片未加载完成,请稍后");
					}else{
						FaceList.Face face1 = (FaceList.Face)imga.getTag();
						FaceList.Face face2 = (FaceList.Face)imgb.getTag();
						// Tapping imga in the same state sends (ggmm, 1, 7, 9).
						loadData(mFaceHandler,1,ggmm,face1.getId(),face2.getId());
					}
				}
			}
		});
	}
}
