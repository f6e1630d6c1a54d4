/*
 * Runs the screen for joining with a name, a description and one image, then publishing that entry
 * through AppContext.pubFace. The image comes from the album picker (request 0) or the camera
 * (request 1). onActivityResult resolves the path, decodes the image on a worker thread and posts
 * the bitmap back for the preview. The name and description drafts use two property keys, and the
 * image path uses tempFaceImageKey. initView restores all three, and a successful publish removes
 * them. Publishing needs a non-empty name, a chosen image and a logged-in user, and runs pubFace
 * on a background thread whose result returns through a Handler.
 */
package com.work.app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.bean.FaceList;
import com.work.app.bean.Result;
import com.work.app.common.BitmapManager;
import com.work.app.common.FileUtils;
import com.work.app.common.ImageUtils;
import com.work.app.common.MediaUtils;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FacePub extends SeatActivity {
	private static final int TYPE_MM = 0;
	private static final int TYPE_GG = 1;
	
	private ImageView mBack;
	private Button mPublish;
	private TextView mheadtitle;
	private ProgressDialog mProgress;
	private InputMethodManager imm;
	private Button addimg;
	private EditText name;
	private EditText info;
	private ImageView mImage;
	private BitmapManager bmpManager;
	private FaceList.Face face;
	/**
	 * The image to upload; null means none is chosen, and publishing refuses to proceed while it
	 * is null. It is set from the restored draft or after a successful decode in onActivityResult,
	 * and cleared by the long-press delete.
	 */
	private File imgFile;
	private String theLarge;
	/**
	 * Absolute path of the chosen or captured image, written before the camera starts because the
	 * request 1 branch of onActivityResult decodes from this path rather than from the result
	 * intent.
	 */
	private String theThumbnail;
	/**
	 * AppContext property key that holds the draft image path between visits to this screen.
	 */
	private String tempFaceImageKey = "temp_face_image";
	/**
	 * Read from the "ggmm" intent extra in initView, defaulting to TYPE_MM, and passed unchanged
	 * to pubFace.
	 */
	private int ggmm=TYPE_MM;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_pub);
		this.initView();
	}
	
	/**
	 * Item index 0 opens the content picker and index 1 opens the camera; the request codes 0 and
	 * 1 given to startActivityForResult select the matching branch in onActivityResult.
	 */
	public void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.ui_insert_image)
		.setIcon(android.R.drawable.btn_star)
		.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if(item == 0) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent, "选择图片"),0);
				} else if(item == 1) {
					// 判断存储卡是否可以用，可用进行存储
					String savePath = "";
					// If external storage is not mounted, savePath stays empty, so the check below
					// shows a toast and returns without starting the camera.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED))
					{
						savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
								+ "/work/Camera/";
						File savedir = new File(savePath);
						if (!savedir.exists())
						{
							savedir.mkdirs();
						}
					}
					if (StringUtils.isEmpty(savePath)){
						UIHelper.ToastMessage(FacePub.this, "无法保存照片，请检查SD卡是否挂载");
						return;
					}
					// The file name is built from a timestamp with one-second resolution, so two
					// captures within the same second map to the same file.
					String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
					String fileName = "work_"+ timeStamp+ ".jpg";
					File out = new File(savePath, fileName);
					Uri uri = Uri.fromFile(out);

					// Set before the capture starts because the camera writes to this file, and
					// request 1 in onActivityResult decodes it from theLarge.
					theLarge = savePath+ fileName;
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); 
					startActivityForResult(intent, 1);
				}
			}
		})
		.create();
		imageDialog.show();
	}
	
	private void initView() {
		ggmm = getIntent().getIntExtra("ggmm", TYPE_MM);
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.qiu_avatar));
		imm = (InputMethodManager)getSystemService(FacePub.INPUT_METHOD_SERVICE);
		mBack = (ImageView) findViewById(R.id.two_pub_back);
		mPublish = (Button) findViewById(R.id.two_pub_publish);
		mPublish.setText("参加");
		mheadtitle = (TextView) findViewById(R.id.two_pub_head_title);
		mheadtitle.setText("我要参加");
		mImage = (ImageView)findViewById(R.id.out_face_pub_pic);
		addimg= (Button)findViewById(R.id.out_face_pub_addimg);
		name = (EditText)findViewById(R.id.out_face_pub_name);
		
		info = (EditText)findViewById(R.id.out_face_pub_info);
		
		addimg.setOnClickListener(pickClickListener);
		// The same two keys are read back by showTempEditContent below and removed from the
		// AppContext properties after a successful publish.
		name.addTextChangedListener(UIHelper.getTextWatcher(this, "face_pup_temp_name"));
		info.addTextChangedListener(UIHelper.getTextWatcher(this, "face_pup_temp_info"));
		AppContext ac = (AppContext)getApplication();
		String tempImage = ac.getProperty(tempFaceImageKey);
		// A saved draft image is restored only if it still decodes to a bitmap; otherwise imgFile
		// stays null and the user must pick an image again.
		if(!StringUtils.isEmpty(tempImage)) {
			Bitmap bitmap = ImageUtils.getBitmapByPath(tempImage);
			if(bitmap != null) {
				imgFile = new File(tempImage);
				mImage.setImageBitmap(bitmap);
				mImage.setVisibility(View.VISIBLE);
			}
		}
		UIHelper.showTempEditContent(this, name, "face_pup_temp_name");
		UIHelper.showTempEditContent(this, info, "face_pup_temp_info");
		mImage.setOnLongClickListener(imageLongClickListener);
		mBack.setOnClickListener(UIHelper.finish(this));
		mPublish.setOnClickListener(publishClickListener);
	}
	
	/**
	 * Confirming the dialog drops the draft property and clears imgFile, so publishing asks for a
	 * new image; nothing is removed from disk here.
	 */
	private View.OnLongClickListener imageLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(final View v) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
			new AlertDialog.Builder(v.getContext())
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(getString(R.string.delete_image))
			.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					((AppContext)getApplication()).removeProperty(tempFaceImageKey);
					imgFile = null;
					mImage.setVisibility(View.GONE);
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			})
			.create()
			.show();
			return true;
		}
	};
	
	private View.OnClickListener pickClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
			CharSequence[] items = {
					getString(R.string.img_from_album),
					getString(R.string.img_from_camera) };
			imageChooseItem(items);
		}
	};
	
	private View.OnClickListener publishClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			// Checks run in a fixed order: name, then image, then login. A user who is not logged
			// in gets the login dialog and nothing is sent.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
			String sname = name.getText().toString();
			if(StringUtils.isEmpty(sname))
				UIHelper.ToastMessage(v.getContext(),"请输入你的名字");
			else if(imgFile == null)
				UIHelper.ToastMessage(v.getContext(),"请添加一张图片");
			else {
				final AppContext ac = (AppContext)getApplication();
				if(!ac.isLogin()){
					UIHelper.showLoginDialog(FacePub.this);
				} else{
					// The dialog is indeterminate and cancelable; cancelling only hides it, while
					// the upload thread keeps running and the handler still reports the result.
					mProgress = ProgressDialog.show(v.getContext(), null, "发布中···", true, true);
					face = new FaceList.Face();
					face.setName(sname);
					face.setUserid(ac.getLoginUid());
					face.setInfo(info.getText().toString());
					face.setImageFile(imgFile);
					// Created inside the click handler on the main thread, so handleMessage runs
					// there. what 1 carries a Result, and any other value carries an AppException.
					// Only a Result whose OK() is true clears the three draft keys and closes the
					// screen; a failure leaves the form and drafts in place.
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							if(mProgress != null) mProgress.dismiss();
							if(msg.what == 1) {
								Result res = (Result)msg.obj;
								UIHelper.ToastMessage(FacePub.this, res.getErrorMessage());
	    						if(res.OK()){
	    							ac.removeProperty(tempFaceImageKey,"face_pup_temp_name","face_pup_temp_info");
	    							finish();
	    						}
							} else {
								((AppException)msg.obj).makeToast(FacePub.this);
							}
						}
					};
					// pubFace runs off the main thread; only AppException is caught, and it is
					// forwarded as what -1.
					new Thread(){
						public void run() {
							Message msg = new Message();
							try {
	    						Result res = ac.pubFace(face,ggmm);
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
		}
	};
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,final Intent data) {
		// Cancelled or failed picks leave the current preview, imgFile and draft property
		// unchanged.
		if(resultCode != RESULT_OK)
			return;
		// The preview is updated only for a what 1 message that carries a bitmap.
		final Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(msg.what == 1 && msg.obj != null)
				{
					mImage.setImageBitmap((Bitmap)msg.obj);
					mImage.setVisibility(View.VISIBLE);
				}
			}
		};
		
		// Path resolution and decoding run on this worker thread, which also writes theLarge,
		// imgFile and the draft property.
		new Thread(){
			public void run() {
				Bitmap bitmap = null;
				// For an album pick, the path is first derived from a non-standard URI; when that
				// yields an empty path, it is resolved as a standard content URI instead.
				if(requestCode == 0) {
					if(data == null) return;
					Uri thisUri = data.getData();
					String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(thisUri);
					//如果是标准Uri
					if(StringUtils.isEmpty(thePath)){
						theLarge = ImageUtils.getAbsoluteImagePath(FacePub.this, thisUri);
					}else{
						theLarge = thePath;
					}
					// The file extension determines the content type. Anything other than "photo"
					// shows a toast on the UI thread and returns, keeping the previous selection.
					String imgType = FileUtils.getFileFormat(theLarge);
					String contentType = MediaUtils.getContentType(imgType);
					if(!"photo".equals(contentType)){
						// Toast 只能在主线程显示
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(FacePub.this, getString(R.string.choose_image), Toast.LENGTH_SHORT).show(); 
							}
						});
						return;
					}
					// When isMethodsCompat(7) holds, a MICRO_KIND thumbnail looked up by file name
					// is tried first. A full decode from the path is used only if that yields
					// null.
					if(AppContext.isMethodsCompat(7)) {
						String imgName = FileUtils.getFileName(theLarge);
						bitmap = ImageUtils.loadImgThumbnail(FacePub.this,imgName, MediaStore.Images.Thumbnails.MICRO_KIND);
					}
					
					if(bitmap == null && !StringUtils.isEmpty(theLarge))
						bitmap = ImageUtils.getBitmapByPath(theLarge);
				}
				else if(requestCode == 1 && !StringUtils.isEmpty(theLarge)) {
					bitmap = ImageUtils.getBitmapByPath(theLarge);
				}
				
				// imgFile and the draft property change only after a bitmap decoded, so an
				// unreadable file leaves the earlier choice in place.
				if(bitmap != null){
					imgFile = new File(theLarge);
					
					((AppContext)getApplication()).setProperty(tempFaceImageKey, theLarge);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = bitmap;
					handler.sendMessage(msg);
				}				
			}
		}.start();
	}
}
