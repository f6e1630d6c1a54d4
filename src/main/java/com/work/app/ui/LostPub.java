/*
 * Runs the screen for publishing a lost-or-found notice. The user fills in text fields, picks up
 * to three photos from the album or camera, and taps publish. The form is checked, a Lost bean is
 * built, and AppContext.pubLost runs on a background thread, with the result handed back to the
 * main thread through a Handler. Field text, the chosen category and photo paths are kept as
 * AppContext properties under "lost_pup_temp_*" keys. initView restores these when the screen
 * opens, and they are cleared after a successful publish. imgindex is shared by the picking,
 * loading, deleting and restoring code to mark the next photo slot.
 */
package com.work.app.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.bean.Lost;
import com.work.app.bean.Result;
import com.work.app.common.FileUtils;
import com.work.app.common.ImageUtils;
import com.work.app.common.MediaUtils;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
*	@title 招领寻物发布
*/
public class LostPub extends SeatActivity {

	private ImageView mBack;
	private Button mPublish;
	private TextView head_title;
	private ProgressDialog mProgress;
	/**
	 * Used by every click handler to hide the keyboard before a dialog or toast appears; it is set
	 * in initView, so no listener may fire before onCreate.
	 */
	private InputMethodManager imm;//软键盘管理类					
	
	/**
	 * Short phone number; at publish time either this or phone must be filled in, and whichever is
	 * filled must pass its own format check.
	 */
	private EditText sphone;//短号
	private EditText path;//地点
	private EditText losttime;//丢失时间
	private EditText phone;//手机
	private EditText qq;//qq
	private EditText linkman;//联系人
	private EditText title;//标题
	private EditText content;//一句话声明
	/**
	 * Its selected text becomes the Lost type, and its position is saved as the draft category.
	 */
	private Spinner type;//物品种类
	/**
	 * Label beside the title field, rewritten by catalogSelectedListener to match the chosen
	 * category.
	 */
	private TextView title_txt;
	private TextView losttime_txt;
	private TextView path_txt;

	/**
	 * Disabled once the third slot holds a photo, and enabled again after any photo is deleted.
	 */
	private Button addimg;//添加图片按钮
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	/**
	 * Compressed "thumb_" copies for slots 1 to 3; a null entry means the slot is empty and
	 * nothing is sent for it at publish time.
	 */
	private File imgFile1;
	private File imgFile2;
	private File imgFile3;
	/**
	 * Next slot to fill, from 1 to 3; it stays at 3 after slot 3 is filled, and the add button is
	 * then disabled instead.
	 */
	private int imgindex=1;
	private Lost lost;
	/**
	 * Set by the radio group: the found button gives 2 and the lost button gives 1; it is copied
	 * into the Lost bean at publish.
	 */
	private int flag = 2;//标志是捡到了：2  还是 丢了：1
	private RadioGroup zrorqg;
	private RadioButton zr;
	private RadioButton qg;
	/**
	 * Full path of the picked or captured photo; for the camera it is set before the capture
	 * starts so onActivityResult knows where the file went.
	 */
	private String theLarge;
	/**
	 * Path of the compressed copy made from theLarge; this file is stored and uploaded, not the
	 * original.
	 */
	private String theThumbnail;
	
	/** 标识 日期选择 对话框 */                                                   
	private static final int DATE_ID  = 1;
	/**
	 * Runs when a date is picked in the DATE_ID dialog; a date later than today is refused with a
	 * toast, and the field keeps its old text.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener =               
			  new DatePickerDialog.OnDateSetListener() {                             
				  @Override                                                        
				  public void onDateSet(DatePicker view, int year, int monthOfYear,
						  int dayOfMonth){                                         
					  // DatePicker months start at 0, so one is added for display; month index 2
					  // is shown as 3.
					  String souttime=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;			  
						//时间判断
						// 将用户选择的时间和现在比较，看是否大于现在时间    
						Calendar cal = Calendar.getInstance();  
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
						Calendar c1 = Calendar.getInstance();
						Calendar c2 = Calendar.getInstance();

						try {  
								// Both dates are built from the same zero-based month values, so
								// the two sides are shifted alike and can still be compared.
								c2.setTime(df.parse(year+"-"+monthOfYear+"-"+dayOfMonth));
								c1.setTime(df.parse(cal.get(Calendar.YEAR)+"-"+cal.get(Calendar.MONTH)+"-"+cal.get(Calendar.DATE)));
								// A negative result means today is before the picked day, which is
								// the rejected case.
								int result = c1.compareTo(c2);

								if(result<0) {    
									 UIHelper.ToastMessage(LostPub.this, "时间不能大于今天");
									 return;
								}    
						} catch (ParseException e) {  
							// If parsing fails, the check is skipped and the picked date is still
							// written below.
							e.printStackTrace();  
						}
					// Setting the text also fires the watcher that saves it as the draft lost
					// time.
					losttime.setText(souttime);                                      
				}                                                                    
			};
	//选择图片			
	private OnClickListener pickClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
			// Item 0 is the album and item 1 is the camera; imageChooseItem relies on this order.
			CharSequence[] items = { getString(R.string.img_from_album), getString(R.string.img_from_camera)};
			imageChooseItem(items);
		}
	};
	/**
	 * 对Spinner进行监听，根据选项变化来改变标题提示
	 **/
	private AdapterView.OnItemSelectedListener catalogSelectedListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			((AppContext)getApplication()).setProperty("lost_pup_temp_catalog",position+"");
			switch (position) {
			// Positions 0 to 3 use the card-number label, position 4 uses the student-number
			// label, and any other position uses the generic title label.
			case 0:
				title_txt.setText("卡    　号：");
				break;
			case 1:
				title_txt.setText("卡    　号：");
				break;
			case 2:
				title_txt.setText("卡    　号：");
				break;
			case 3:
				title_txt.setText("卡    　号：");
				break;
			case 4:
				title_txt.setText("学    　号：");
				break;
			default:
				title_txt.setText("标    　题：");
				break;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	private AdapterView.OnItemSelectedListener newSelectedListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			((AppContext)getApplication()).setProperty("two_pup_temp_new",position+"");
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * 弹出对话框 -- 删除图片
	 */
	private OnLongClickListener imageLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(final View v) {
			// Long-press on a shown photo asks for confirmation, then removes it and shifts any
			// later photos down to keep the slots packed.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
			//弹出删除图片提示框
			new AlertDialog.Builder(v.getContext())
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(getString(R.string.delete_image))
			.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// The tag set in initView ("1", "2" or "3") tells which slot was pressed.
					String what = (String)v.getTag();
					if(what.equals("1")){
						imgFile1 = null;
						img1.setVisibility(View.GONE);
						// Slot 1 is now free; this value is raised below if later photos move
						// down.
						imgindex=1;
						((AppContext)getApplication()).removeProperty("lost_pup_temp_img1");
						//判断是否有第二张图
						if(imgFile2!=null){
							// The path for slot 2 is read back from the saved property and not
							// from imgFile2, so the shift only happens if that saved path still
							// loads a thumbnail.
							String tempImage = ((AppContext)getApplication()).getProperty("lost_pup_temp_img2");
							if(!StringUtils.isEmpty(tempImage)){
								Bitmap bitmap = ImageUtils.loadImgThumbnail(tempImage,100,100);
								if(bitmap!=null){
									imgFile1 = new File(tempImage);
									img1.setImageBitmap(bitmap);
									img1.setVisibility(View.VISIBLE);
									
									imgFile2 = null;
									img2.setVisibility(View.GONE);
									((AppContext)getApplication()).setProperty("lost_pup_temp_img1",tempImage);
									((AppContext)getApplication()).removeProperty("lost_pup_temp_img2");
								}
							}
							// Example with three photos and the first deleted: photo 2 moves to
							// slot 1 (index 2), then photo 3 moves to slot 2 (index 3), so the
							// next pick fills slot 3.
							imgindex=2;
						}
						//判断是否有第三张图
						if(imgFile3!=null){
							String tempImage = ((AppContext)getApplication()).getProperty("lost_pup_temp_img3");
							if(!StringUtils.isEmpty(tempImage)){
								Bitmap bitmap = ImageUtils.loadImgThumbnail(tempImage,100,100);
								if(bitmap!=null){
									imgFile2 = new File(tempImage);
									img2.setImageBitmap(bitmap);
									img2.setVisibility(View.VISIBLE);
									
									imgFile3 = null;
									img3.setVisibility(View.GONE);
									((AppContext)getApplication()).setProperty("lost_pup_temp_img2",tempImage);
									((AppContext)getApplication()).removeProperty("lost_pup_temp_img3");
								}
							}
							imgindex=3;
						}
						// A slot is now free, so adding is allowed again even if all three were
						// full.
						addimg.setEnabled(true);
					}
					if(what.equals("2")){
						imgFile2 = null;
						img2.setVisibility(View.GONE);
						((AppContext)getApplication()).removeProperty("lost_pup_temp_img2");
						// Only photo 3 can move down; if it does, the next pick goes to slot 3.
						imgindex=2;
					//判断是否有第三张图
						if(imgFile3!=null){
							String tempImage = ((AppContext)getApplication()).getProperty("lost_pup_temp_img3");
							if(!StringUtils.isEmpty(tempImage)){
								Bitmap bitmap = ImageUtils.loadImgThumbnail(tempImage,100,100);
								if(bitmap!=null){
									imgFile2 = new File(tempImage);
									img2.setImageBitmap(bitmap);
									img2.setVisibility(View.VISIBLE);
									imgFile3 = null;
									img3.setVisibility(View.GONE);
									((AppContext)getApplication()).setProperty("lost_pup_temp_img2",tempImage);
									((AppContext)getApplication()).removeProperty("lost_pup_temp_img3");
								}
							}
							imgindex=3;
						}
						addimg.setEnabled(true);
					}
					if(what.equals("3")){
						imgFile3 = null;
						img3.setVisibility(View.GONE);
						((AppContext)getApplication()).removeProperty("lost_pup_temp_img3");
						addimg.setEnabled(true);
						// Nothing moves; slot 3 simply becomes the next one to fill.
						imgindex=3;
					}
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create().show();
			// Returning true consumes the long-press so no normal click follows.
			return true;
		}
	};
	private OnClickListener publishClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks run in this order, and the first failure shows a toast and stops: title,
			// contact person, at least one phone number, then the format of each number given.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
			String stitle = title.getText().toString();
			if(StringUtils.isEmpty(stitle)){
				UIHelper.ToastMessage(v.getContext(), "请输入标题");
				return;
			}
			String slinkman=linkman.getText().toString();
			if(StringUtils.isEmpty(slinkman)){
				UIHelper.ToastMessage(v.getContext(), "请输入联系人");
				return;
			}
			String nphone=phone.getText().toString();
			String nsphone=sphone.getText().toString();
			if(StringUtils.isEmpty(nphone)&&StringUtils.isEmpty(nsphone)){
				UIHelper.ToastMessage(v.getContext(), "手机号和短号必须输入一个");
				return;
			}
			if(!StringUtils.isEmpty(nphone)&&!StringUtils.isPhone(nphone)){
				UIHelper.ToastMessage(v.getContext(), "手机号错误");
				return;
			}
			if(!StringUtils.isEmpty(nsphone)&&!StringUtils.isSphone(nsphone)){
				UIHelper.ToastMessage(v.getContext(), "短号错误");
				return;
			}
			final AppContext ac = (AppContext)getApplication();
			// Login is checked only after the form passes; if not logged in, the login dialog is
			// shown and nothing is sent.
			if(!ac.isLogin()){
				UIHelper.showLoginDialog(LostPub.this);
				return;
			}else{
				// The progress dialog can be cancelled by the user, but the upload thread below
				// keeps running regardless.
				mProgress = ProgressDialog.show(v.getContext(), null, "发布中···", true, true);
			}
			lost = new Lost();
			lost.getUser().setUid(ac.getLoginUid());
			lost.setTitle(stitle);
			lost.setFlag(flag);
			lost.setLinkman(slinkman);
			lost.setPhone(nphone);
			if(!StringUtils.isEmptyOrNull(sphone.getText().toString())){
				lost.setSphone(sphone.getText().toString());
			}
			// The type is the spinner's displayed text, not its position.
			lost.setType( type.getSelectedItem().toString());
			lost.setLostpath(path.getText().toString());
			lost.setLosttime(losttime.getText().toString());
			lost.setQq(qq.getText().toString());
			lost.setQq(qq.getText().toString());
			lost.setDeclare(content.getText().toString());
			// Filled slots are copied to matching array positions; an empty slot leaves its array
			// entry as it was.
			if(imgFile1!=null)	lost.getImageFiles()[0]=imgFile1;
			if(imgFile2!=null)	lost.getImageFiles()[1]=imgFile2;
			if(imgFile3!=null)	lost.getImageFiles()[2]=imgFile3;
			  // Created on the main thread, so handleMessage runs there and may touch views; what
			  // 1 carries a Result, anything else carries an AppException.
			  final Handler handler = new Handler(){
		        public void handleMessage(Message msg) {
		        	// Dismissed first so the spinner closes on success, on a server error and on
		        	// an exception alike.
		        	if(mProgress!=null) mProgress.dismiss();
		            if(msg.what == 1){
		            	Result res = (Result)msg.obj;
		            	// The server's message is shown even when the result is OK.
		            	UIHelper.ToastMessage(LostPub.this, res.getErrorMessage());
		            	if(res.OK()){		   
		            		if(res.getNotice() != null){
		            			UIHelper.sendBroadCast(LostPub.this, res.getNotice());
		            		}
		            		// Drafts and photo paths are cleared only after a successful publish;
		            		// on failure they stay so the user can retry.
		            		ac.removeProperty(
		        					"lost_pup_temp_img3",
		        					"lost_pup_temp_img2",
		        					"lost_pup_temp_img1",
		        					"lost_pup_temp_title",
		        					"lost_pup_temp_path",
		        					"lost_pup_temp_qq",
		        					"lost_pup_temp_linkman",
		        					"lost_pup_temp_phone",
		        					"lost_pup_temp_losttime",
		        					"lost_pup_temp_sphone",
		        					"lost_pup_temp_catalog",
		        					"lost_pup_temp_content"
		        				);
		            		// Closing happens only on success; on failure the form stays open with
		            		// its content.
		            		finish();
		            	}
		            }
		            else{
		            	((AppException)msg.obj).makeToast(LostPub.this);
		            }
		        }
			};
			new Thread(){
				public void run() {
		            Message msg = new Message();
		            try {
		    			// Network work stays off the main thread; the outcome is always posted
		    			// back, with what 1 or -1.
		    			Result res = ac.pubLost(lost);		    			
		                msg.what = 1;
		                msg.obj = res;
		            } catch (AppException e) {
		            	e.printStackTrace();
		                msg.what = -1;
		                msg.obj = e;
		            }
		            handler.sendMessage(msg);
				}			
			}.start();
		}
	};
	
	/**
	 * Shows the album/camera chooser; request code 0 means album and 1 means camera, which
	 * onActivityResult relies on.
	 */
	public void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.ui_insert_image)
			.setIcon(android.R.drawable.btn_star)
			.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					//本地相册
					if(item == 0){
						Intent i = new Intent(Intent.ACTION_GET_CONTENT);
						i.addCategory(Intent.CATEGORY_OPENABLE);
						i.setType("image/*");
						// ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the picker to image
						// content that can be opened as a stream.
						startActivityForResult(Intent.createChooser(i, "选择图片"), 0);
					}
					//手机拍照
					else if(item == 1){
						String savePath = "";
						// The camera photo can only be saved when external storage is mounted;
						// otherwise savePath stays empty and the toast below is shown.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/work/Camera/";
							File savedir = new File(savePath);
							if (!savedir.exists()) {
								savedir.mkdirs();
							}
						}
						if (StringUtils.isEmpty(savePath)){
							UIHelper.ToastMessage(LostPub.this, "无法保存照片，请检查SD卡是否挂载");
							return;
						}					
						// A second-resolution timestamp gives each capture its own name, for
						// example work_20240101120000.jpg.
						String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
						String fileName = "work_" + timeStamp + ".jpg";//照片命名	
						File out = new File(savePath, fileName);
						Uri uri = Uri.fromFile(out);						
						// Kept in a field because the camera app writes to this path and returns
						// no data for it.
						theLarge = savePath + fileName;//该照片的绝对路径						
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);						
						startActivityForResult(intent, 1);						
					}
				}
			}
		)
		.create();
		imageDialog.show();
	}
	
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,final Intent data) {
		// Cancelled or failed picks are ignored, so imgindex and the slots stay unchanged.
		if(resultCode != RESULT_OK) return;
		// Runs on the main thread; it shows the thumbnail in the current slot and advances
		// imgindex, and filling slot 3 disables the add button.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what == 1 && msg.obj != null){
					if(imgindex==1){
						img1.setImageBitmap((Bitmap)msg.obj);
						img1.setVisibility(View.VISIBLE);
						imgindex=2;
					}else if(imgindex==2){
						img2.setImageBitmap((Bitmap)msg.obj);
						img2.setVisibility(View.VISIBLE);
						imgindex=3;
					}else if(imgindex==3){
						img3.setImageBitmap((Bitmap)msg.obj);
						img3.setVisibility(View.VISIBLE);
						addimg.setEnabled(false);
					}
				}
			}
		};
		// 获取图片
		new Thread(){
			public void run() {
				// Decoding and compressing run off the main thread; only a non-null bitmap leads
				// to a saved slot and a UI update.
				Bitmap bitmap = null;
				if(requestCode == 0){//本地相册
					if(data == null) return;				
					Uri thisUri = data.getData();
					// Non-standard URIs are resolved first; if that gives no path, the content
					// resolver lookup is used.
					String thePath=ImageUtils.getAbsolutePathFromNoStandardUri(thisUri);
					//如果是标准Uri
					if(StringUtils.isEmpty(thePath)){
						theLarge = ImageUtils.getAbsoluteImagePath(LostPub.this, thisUri);
					}else{
						theLarge = thePath;
					}
					String attFormat = FileUtils.getFileFormat(theLarge);
					String imgFormat = "photo";
					// The file extension must map to the "photo" content type; otherwise a toast
					// is shown and the pick is dropped.
					if(!imgFormat.equals(MediaUtils.getContentType(attFormat))) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(LostPub.this, getString(R.string.choose_image), Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					// On API level 7 and up, the system micro thumbnail is tried first, and a
					// 100x100 decode is used as a fallback.
					if(AppContext.isMethodsCompat(7)){
						String imgName = FileUtils.getFileName(theLarge);
						bitmap = ImageUtils.loadImgThumbnail(LostPub.this, imgName,MediaStore.Images.Thumbnails.MICRO_KIND);
					}
					if(bitmap == null && !StringUtils.isEmpty(theLarge)){
						bitmap = ImageUtils.loadImgThumbnail(theLarge, 100, 100);
					}
				}else if(requestCode == 1){
					int degree = 0;
					// degree is fixed at 0 here, so the camera branch always decodes the thumbnail
					// from theLarge.
					if(degree == 0 && !StringUtils.isEmpty(theLarge)){
						bitmap = ImageUtils.loadImgThumbnail(theLarge, 100, 100);
					}
				}
				if(bitmap != null){
					// The compressed copy always goes in the same folder that camera photos use.
					String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/work/Camera/";
					File savedir = new File(savePath);
					if (!savedir.exists()) {
						savedir.mkdirs();
					}
					String largeFileName = FileUtils.getFileName(theLarge);	
					String largeFilePath = savePath + largeFileName;
					// If the picked file is already a thumb_ copy in that folder, it is used as is
					// and not compressed again.
					if(largeFileName.startsWith("thumb_") && new File(largeFilePath).exists()){
						theThumbnail = largeFilePath;
						if(imgindex==1){
							imgFile1 = new File(theThumbnail);
						}else if(imgindex==2){
							imgFile2 = new File(theThumbnail);
						}else if(imgindex==3){
							imgFile3 = new File(theThumbnail);
						}
					}else{
						// Example: work_X.jpg maps to thumb_work_X.jpg in the save folder; an
						// existing copy with that name is reused.
						String thumbFileName = "thumb_" + largeFileName;
						theThumbnail = savePath + thumbFileName;
						if(new File(theThumbnail).exists()){
						if(imgindex==1){
							imgFile1 = new File(theThumbnail);
						}else if(imgindex==2){
							imgFile2 = new File(theThumbnail);
						}else if(imgindex==3){
							imgFile3 = new File(theThumbnail);
						}
						}else{
							try{
								// 压缩上传的图片
								ImageUtils.createImageThumbnail(LostPub.this, theLarge, theThumbnail, 800, 80);
								// imgindex is read here on the worker thread and only advanced
								// later by the handler, so the file and the thumbnail go to the
								// same slot.
								if(imgindex==1){
									imgFile1 = new File(theThumbnail);
								}else if(imgindex==2){
									imgFile2 = new File(theThumbnail);
								}else if(imgindex==3){
									imgFile3 = new File(theThumbnail);
								}
							}catch(IOException e){
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(LostPub.this, "图片压缩失败", Toast.LENGTH_SHORT).show();
									}
								});
								return;
							}
						}
					}
					((AppContext)getApplication()).setProperty("lost_pup_temp_img"+imgindex, theThumbnail);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = bitmap;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_pub);
		initView();
	}
	/**
	 * Called by showDialog(DATE_ID); the date picker opens on today, and any other id returns
	 * null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		// 日期选择
		case DATE_ID: {                                                      
			Calendar cal = Calendar.getInstance();                                         
			dlg = new DatePickerDialog(this, onDateSetListener, cal.get(Calendar.YEAR),    
				cal.get(Calendar.MONTH), cal.get(Calendar.DATE));                            
				}                                                                                 
			break;                                                                            
			default:                                                                              
			break;                                                                        
		}                                                                                     
		return dlg;                                                                           
	} 

	/**
	 * Listeners are attached before the saved drafts are loaded, so the text restore goes through
	 * the watchers and the spinner restore fires catalogSelectedListener.
	 */
	private void initView(){
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mBack = (ImageView)findViewById(R.id.two_pub_back);
		mPublish = (Button)findViewById(R.id.two_pub_publish);
		img1=(ImageView)findViewById(R.id.two_pup_img1);
		img2=(ImageView)findViewById(R.id.two_pup_img2);
		img3=(ImageView)findViewById(R.id.two_pup_img3);
		addimg=(Button)findViewById(R.id.two_pup_addimg);
		zrorqg=(RadioGroup)findViewById(R.id.two_pup_zrorqg);
		zr=(RadioButton)findViewById(R.id.two_pup_zr);
		qg=(RadioButton)findViewById(R.id.two_pup_qg);
		head_title=(TextView)findViewById(R.id.two_pub_head_title);
		head_title.setText("我要发招领寻物");
		title=(EditText)findViewById(R.id.lost_pub_title);
		title_txt=(TextView)findViewById(R.id.lost_pub_title_txt);
		path=(EditText)findViewById(R.id.lost_pub_path);
		path_txt=(TextView)findViewById(R.id.lost_pub_path_txt);
		losttime=(EditText)findViewById(R.id.lost_pub_losttime);
		losttime_txt=(TextView)findViewById(R.id.lost_pub_losttime_txt);
		qq=(EditText)findViewById(R.id.lost_pub_qq);
		linkman=(EditText)findViewById(R.id.lost_pub_linkman);
		phone=(EditText)findViewById(R.id.lost_pub_phone);
		sphone=(EditText)findViewById(R.id.lost_pub_sphone);
		// The phone input type brings up a numeric keypad for both phone fields.
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		sphone.setInputType(InputType.TYPE_CLASS_PHONE);
		content=(EditText)findViewById(R.id.lost_pub_content);
		type=(Spinner)findViewById(R.id.lost_pub_type);
		addimg.setOnClickListener(pickClickListener);
		
		// These tags are how imageLongClickListener tells the three thumbnails apart.
		img1.setTag("1");
		img1.setOnLongClickListener(imageLongClickListener);
		img2.setTag("2");
		img2.setOnLongClickListener(imageLongClickListener);
		img3.setTag("3");
		img3.setOnLongClickListener(imageLongClickListener);
		zrorqg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
		             //获取变更后的选中项的ID  
		             int radioButtonId = group.getCheckedRadioButtonId();  
		             //根据ID获取RadioButton的实例  
		             RadioButton rb = (RadioButton)LostPub.this.findViewById(radioButtonId); 
		            // The checked button is compared with the zr and qg fields to set the flag and
		            // the location and time labels.
		            if(rb==zr){
		            	flag=2;
		            	path_txt.setText("拾到地点：");
		            	losttime_txt.setText("拾到时间：");
		            }else if(rb==qg){
		            	flag=1;
		            	path_txt.setText("丢失地点：");
		            	losttime_txt.setText("丢失时间：");
		            }
			}
		});
		
		//点击时间输入框弹出日期选择
		losttime.setOnClickListener(                                               
				  new TextView.OnClickListener(){                                         
					  public void onClick(View v){                                        
						  // Opens the dialog built in onCreateDialog, whose listener fills the
						  // field.
						  showDialog(DATE_ID);                                            
					  }                                                                   
				}                                                                     
		);           
		
		//返回
    	mBack.setOnClickListener(UIHelper.finish(this));
    	//发布
    	mPublish.setOnClickListener(publishClickListener);
    	//种类
    	type.setOnItemSelectedListener(catalogSelectedListener);
		//标题
		title.addTextChangedListener(UIHelper.getTextWatcher(this, "lost_pup_temp_title"));
		//丢失时间
		losttime.addTextChangedListener(UIHelper.getTextWatcher(this, "lost_pup_temp_losttime"));
		//丢失地点
		path.addTextChangedListener(UIHelper.getTextWatcher(this, "lost_pup_temp_path"));
		//QQ
		qq.addTextChangedListener(UIHelper.getTextWatcher(this, "lost_pup_temp_qq"));
		//联系人
		linkman.addTextChangedListener(UIHelper.getTextWatcher(this, "lost_pup_temp_linkman"));
		//手机
		phone.addTextChangedListener(UIHelper.getTextWatcher(this, "lost_pup_temp_phone"));
		//短号
		sphone.addTextChangedListener(UIHelper.getTextWatcher(this, "lost_pup_temp_sphone"));
		//一句话声明
		content.addTextChangedListener(UIHelper.getTextWatcher(this, "lost_pup_temp_content"));
		
		//恢复暂存的图片
		for(int i = 0;i<3;i++){
			// Photos are restored from saved paths in slot order; each restored slot moves
			// imgindex past itself, and a third one disables adding.
			String tempImage = ((AppContext)getApplication()).getProperty("lost_pup_temp_img"+(i+1));
			if(!StringUtils.isEmpty(tempImage)){
				// A path whose file no longer decodes is skipped, leaving that slot empty.
				Bitmap bitmap = ImageUtils.loadImgThumbnail(tempImage,100,100);
				if(bitmap!=null){
					if(i==0){
						imgFile1 = new File(tempImage);
						img1.setImageBitmap(bitmap);
						img1.setVisibility(View.VISIBLE);
						imgindex=2;
					}else  if(i==1){
						imgFile2 = new File(tempImage);
						img2.setImageBitmap(bitmap);
						img2.setVisibility(View.VISIBLE);
						imgindex=3;
					}else  if(i==2){
					imgFile3 = new File(tempImage);
						img3.setImageBitmap(bitmap);
						img3.setVisibility(View.VISIBLE);
						addimg.setEnabled(false);
					}
				}
			}
		}
		
		//设置默认值
		//标题
		UIHelper.showTempEditContent(this, title, "lost_pup_temp_title");
		//丢失时间
		UIHelper.showTempEditContent(this, losttime, "lost_pup_temp_losttime");
		//丢失地点
		UIHelper.showTempEditContent(this, path, "lost_pup_temp_path");
		//QQ
		UIHelper.showTempEditContent(this, qq, "lost_pup_temp_qq");
		//联系人
		UIHelper.showTempEditContent(this, linkman, "lost_pup_temp_linkman");
		//手机
		UIHelper.showTempEditContent(this, phone, "lost_pup_temp_phone");
		//短号
		UIHelper.showTempEditContent(this, sphone, "lost_pup_temp_sphone");
		//一句话声明
		UIHelper.showTempEditContent(this, content, "lost_pup_temp_content");
		//种类
		String position = ((AppContext)getApplication()).getProperty("lost_pup_temp_catalog");
		// A missing or non-numeric saved value falls back to position 0.
		type.setSelection(StringUtils.toInt(position, 0));
		
	}
}
