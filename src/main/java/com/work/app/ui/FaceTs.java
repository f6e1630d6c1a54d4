/*
 * Runs the complaint screen about one of two entries passed in as the "face1" and "face2" extras.
 * It shows both images and collects a reason, a target and free text. Submitting calls
 * AppContext.pubFaceTs on a background thread. A Handler shows the result, broadcasts any returned
 * notice and closes the screen on success.
 */
package com.work.app.ui;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.bean.FaceList;
import com.work.app.bean.Result;
import com.work.app.common.BitmapManager;
import com.work.app.common.UIHelper;

/** 
 * @Description: 投诉页面 
 */
public class FaceTs extends SeatActivity {
	private ImageView mBack;
	private Button mPublish;
	private TextView mheadtitle;
	private ProgressDialog mProgress;
	private InputMethodManager imm;
	private FaceList.Face face1;
	private FaceList.Face face2;
	private ImageView imga,imgb;
	private RadioButton timga,timgb,frl,xbyw,bkx,ys,qt;
	private EditText content;
	private BitmapManager bmpManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_face_ts);
		this.initView();
	}
	
	private void initView() {
		// initView dereferences both extras through getMimg, so the launching intent must supply
		// both.
		face1=(FaceList.Face) getIntent().getSerializableExtra("face1");
		face2=(FaceList.Face) getIntent().getSerializableExtra("face2");
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.qiu_avatar));
		imm = (InputMethodManager)getSystemService(FacePub.INPUT_METHOD_SERVICE);
		mBack = (ImageView) findViewById(R.id.two_pub_back);
		mPublish = (Button) findViewById(R.id.two_pub_publish);
		mPublish.setText("投诉");
		mheadtitle = (TextView) findViewById(R.id.two_pub_head_title);
		mheadtitle.setText("我要投诉");
		imga=(ImageView)findViewById(R.id.out_face_ts_imga);
		imgb=(ImageView)findViewById(R.id.out_face_ts_imgb);
		timga=(RadioButton)findViewById(R.id.out_face_ts_timga);
		timgb=(RadioButton)findViewById(R.id.out_face_ts_timgb);
		frl=(RadioButton)findViewById(R.id.out_face_ts_frl);
		xbyw=(RadioButton)findViewById(R.id.out_face_ts_xbyw);
		bkx=(RadioButton)findViewById(R.id.out_face_ts_bkx);
		ys=(RadioButton)findViewById(R.id.out_face_ts_sy);
		qt=(RadioButton)findViewById(R.id.out_face_ts_qt);
		content=(EditText)findViewById(R.id.out_face_ts_content);
		
		// Both images load through BitmapManager with the thumbnail drawable as a placeholder.
		bmpManager.loadBitmapMax(face1.getMimg(), imga, BitmapFactory.decodeResource(getResources(), R.drawable.qiu_thumb_pic),
				FaceTs.this);
		bmpManager.loadBitmapMax(face2.getMimg(), imgb, BitmapFactory.decodeResource(getResources(), R.drawable.qiu_thumb_pic),
				FaceTs.this);
		mBack.setOnClickListener(UIHelper.finish(this));
		mPublish.setOnClickListener(publishClickListener);
	}
	
	private View.OnClickListener publishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
			final String scontent = content.getText().toString();
			// ffstype codes 1 to 5 follow the radio order frl, xbyw, bkx, ys, qt; the first
			// checked one wins, and ftytxt takes its label. With no reason checked, a toast
			// appears and the method returns before the login check.
			final int ffstype;
			final String ftytxt;
			// If neither target radio is checked, faceid stays 0 and the complaint is still sent
			// with that value.
			int faceid = 0;
			if(frl.isChecked()){
				ffstype=1;
				ftytxt=frl.getText().toString();
			}else if(xbyw.isChecked()){
				ffstype=2;
				ftytxt=xbyw.getText().toString();
			}else if(bkx.isChecked()){
				ffstype=3;
				ftytxt=bkx.getText().toString();
			}else if(ys.isChecked()){
				ffstype=4;
				ftytxt=ys.getText().toString();
			}else if(qt.isChecked()){
				ffstype=5;
				ftytxt=qt.getText().toString();
			}else{
				UIHelper.ToastMessage(v.getContext(),"请选择投诉原因");
				return;
			}
			if(timga.isChecked()){
				faceid=face1.getId();
			}else if(timgb.isChecked()){
				faceid=face2.getId();
			}
			// Final copies are made so the anonymous Thread below can capture these values.
			final int ffaceid=faceid;
			final AppContext ac = (AppContext)getApplication();
			if(!ac.isLogin()){
				UIHelper.showLoginDialog(FaceTs.this);
			} else{
				mProgress = ProgressDialog.show(v.getContext(), null, "发布中···", true, true);
				// Runs on the main thread, and what 1 carries a Result. On success, a non-null
				// notice is broadcast before the screen finishes; an AppException result is shown
				// as a toast instead.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						if(mProgress != null) mProgress.dismiss();
						if(msg.what == 1) {
							Result res = (Result)msg.obj;
							UIHelper.ToastMessage(FaceTs.this, res.getErrorMessage());
    						if(res.OK()){
    							if(res.getNotice()!=null)
    								UIHelper.sendBroadCast(FaceTs.this, res.getNotice());
    							finish();
    						}
						} else {
							((AppException)msg.obj).makeToast(FaceTs.this);
						}
					}
				};
				// pubFaceTs runs with the logged-in uid off the main thread; only AppException is
				// caught.
				new Thread(){
					public void run() {
						Message msg = new Message();
						try {
    						Result res = ac.pubFaceTs(ac.getLoginUid(), ffaceid, ffstype, ftytxt, scontent);
    						msg.what = 1;//成功
    						msg.obj = res;
    					} catch (AppException e) {
    						e.printStackTrace();
    						msg.what = -1;//出错
    						msg.obj = e;
    					}
    					handler.sendMessage(msg);
					}
				}.start();
				
			}
			
		}
	};
}
