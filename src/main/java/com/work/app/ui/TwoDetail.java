/*
 * Shows one second-hand trade listing, passed in as the serializable intent extra "two". onCreate
 * calls initView, which fills the text fields, the up to three thumbnails and the contact row from
 * that object, then attaches the click listeners. The share, image-zoom, dial, SMS,
 * private-message and favorite listeners all read the same two field, and initView changes that
 * field's linkman and title before display. The favorite listener makes its add or delete call on
 * a worker thread and hands the outcome to a Handler, which updates the coll flag and the header
 * icon.
 */
package com.work.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.AppManager;
import com.work.app.R;
import com.work.app.bean.Result;
import com.work.app.bean.Two;
import com.work.app.common.BitmapManager;
import com.work.app.common.HtmlRegexpUtils;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

/**
 * 二手交易详情页
 */
public class TwoDetail extends SeatActivity {
	/**
	 * Set once in initView from the intent; the favorite handler later toggles its coll value, and
	 * initView prefixes its title.
	 */
	private Two two;
	private BitmapManager bmpManager;

	private ImageView mBack;
	private ImageView mFav;
	private ProgressBar mProgressbar;

	private View lvHeader;

	public TextView sphone;
	private LinearLayout imgs;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	public TextView title;
	public TextView share;
	public TextView pubtime;
	public TextView price;
	public TextView pricetext;
	public TextView newold;
	public TextView type;
	public TextView declare;
	public TextView linkman;
	public TextView phone;
	public ImageView imgphone;
	public LinearLayout phonel;
	public ImageView imgmes;
	public LinearLayout mesl;
	public ImageView imgmesage;
	public LinearLayout mesagel;

	private LinearLayout mLinearlayout;

	/**
	 * Shares the title with HTML filtered out, plus a link built from the listing id; without a
	 * loaded listing it only shows a failure toast.
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (two == null) {
				UIHelper.ToastMessage(v.getContext(),
						R.string.msg_read_detail_fail);
			} else {
				UIHelper.showShareDialog(TwoDetail.this,
						HtmlRegexpUtils.filterHtml(two.getTitle()),
						"http://www.campus-board.example/bbs/dtwo_id_" + two.getId() + ".html");
			}
		}
	};
	/**
	 * The view's tag holds the large-image URL that initView stored for that thumbnail.
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (two != null) {
				UIHelper.showImageZoomDialog(v.getContext(), (String) v.getTag());
			}
		}
	};
	/**
	 * The tag is the number chosen in initView. ACTION_DIAL only opens the dialer with the number
	 * filled in, and only on devices whose phone type is not PHONE_TYPE_NONE.
	 */
	private View.OnClickListener phoneClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			TelephonyManager phone = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
			int currentPhoneType = phone.getPhoneType();
			
			if(currentPhoneType != TelephonyManager.PHONE_TYPE_NONE){
				Intent callintent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+v.getTag()));
				startActivity(callintent);
			}else{
				UIHelper.ToastMessage(TwoDetail.this, "设备无此功能");
			} 
		}
	};
	/**
	 * Opens the SMS app for the tagged number with a prefilled body quoting the title, which by
	 * now carries any prefix initView added.
	 */
	private View.OnClickListener msgClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			TelephonyManager phone = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		    int currentPhoneType = phone.getPhoneType();
		 
		    if(currentPhoneType != TelephonyManager.PHONE_TYPE_NONE){  
		    	Uri smsToUri = Uri.parse("smsto:"+v.getTag());   
		        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);   
		        intent.putExtra("sms_body", "您好,我对你在掌上嘉院发布的 \" "+two.getTitle()+" \"很感兴趣，想进一步了解下。"); 
		        startActivity(intent);  
		    }else{
		    	UIHelper.ToastMessage(TwoDetail.this, "设备无此功能");
		    }
		}
	};
	/**
	 * Opens the private-message screen addressed to the listing's user id and name.
	 */
	private View.OnClickListener messageClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UIHelper.showMessagePub(TwoDetail.this, two.getUser().getUid(),two.getUser().getName());
		}
	};
	/**
	 * Toggles the favorite state. A missing listing makes it return at once; a logged-out user
	 * gets the login dialog instead.
	 */
	private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (two == null)
				return;
			final AppContext ac = (AppContext) getApplication();
			if (!ac.isLogin()) {
				UIHelper.showLoginDialog(TwoDetail.this);
				return;
			} else {
				final int uid = ac.getLoginUid();
				// Created on the UI thread, so handleMessage runs there. A what of 1 carries a
				// Result; otherwise msg.obj is an AppException.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							Result res = (Result) msg.obj;
							// The coll flag and icon flip only when the server reports success,
							// but the Result's message is toasted either way.
							if (res.OK()) {
								if (two.getColl() == 1) {
									two.setColl(0);
									mFav.setImageResource(R.drawable.head_favorite_n);
								} else {
									two.setColl(1);
									mFav.setImageResource(R.drawable.head_favorite_y);
								}
							}
							UIHelper.ToastMessage(TwoDetail.this, res.getErrorMessage());
						} else {
							((AppException) msg.obj).makeToast(TwoDetail.this);
						}
					}
				};

				new Thread() {
					public void run() {
						Message msg = new Message();						
						try {
							Result res = null;
							// A coll above zero chooses delete. For example, coll 1 triggers
							// delFavoriteByType, and on success the handler sets coll to 0 and
							// shows the empty icon.
							if (two.getColl() > 0)
								res = ac.delFavoriteByType(uid, two.getId(),"two");
							else
								res = ac.addFavorite(uid, two.getId(),"two", two.getTitle());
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
		}
	};

	/**
	 * The activity is registered with AppManager only after initView has finished building the
	 * screen.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_detail);
		initView();
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {

		// initView dereferences this extra without a check, so the extra must be present.
		two = (Two) this.getIntent().getSerializableExtra("two");
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.twodefault));
		mBack = (ImageView) findViewById(R.id.two_detail_back);
		mFav = (ImageView) findViewById(R.id.two_detail_fav);
		// The initial icon follows the coll value the listing arrived with; 1 means already
		// favorited.
		if (two.getColl() == 1) {
			mFav.setImageResource(R.drawable.head_favorite_y);
		} else {
			mFav.setImageResource(R.drawable.head_favorite_n);
		}
		mProgressbar = (ProgressBar) findViewById(R.id.two_detail_head_progress);
		mBack.setOnClickListener(UIHelper.finish(this));
		sphone = (TextView) findViewById(R.id.two_detail_sphone);
		imgs = (LinearLayout) findViewById(R.id.two_detail_imgs);
		img1 = (ImageView) findViewById(R.id.two_detail_img1);
		img2 = (ImageView) findViewById(R.id.two_detail_img2);
		img3 = (ImageView) findViewById(R.id.two_detail_img3);

		title = (TextView) findViewById(R.id.two_detail_title);
		share = (TextView) findViewById(R.id.out_share);
		share.setOnClickListener(shareClickListener);
		
		pubtime = (TextView) findViewById(R.id.two_detail_pubtime);
		price = (TextView) findViewById(R.id.two_detail_price);
		pricetext = (TextView) findViewById(R.id.two_detail_pricetext);
		newold = (TextView) findViewById(R.id.two_detail_newold);
		type = (TextView) findViewById(R.id.two_detail_type);
		declare = (TextView) findViewById(R.id.two_detail_declare);
		linkman = (TextView) findViewById(R.id.two_detail_linkman);
		phone = (TextView) findViewById(R.id.two_detail_phone);

		imgphone = (ImageView) findViewById(R.id.two_detail_imgphone);
		imgmes = (ImageView) findViewById(R.id.two_detail_imgmes);
		imgmesage = (ImageView) findViewById(R.id.two_detail_imgmesage);

		sphone.setVisibility(View.GONE);
		phonel = (LinearLayout)findViewById(R.id.two_detail_lphone);
		mesl=(LinearLayout)findViewById(R.id.two_detail_lmes);
		mesagel=(LinearLayout)findViewById(R.id.two_detail_lmesage);
		
		// Keeps at most the first three characters, so "ABCDE" becomes "ABC"; the linkman must not
		// be null.
		if(two.getLinkman().length()>3){
			two.setLinkman(two.getLinkman().substring(0, 3));
		}
		// With both numbers, sphone appears in parentheses and phone fills the phone field. With
		// only one, that one goes in the phone field and sphone stays hidden. With neither,
		// linkman and phone keep their layout text.
		if (!StringUtils.isEmptyOrNull(two.getSphone())&&!StringUtils.isEmptyOrNull(two.getPhone())) {
			linkman.setText(two.getLinkman());
			sphone.setVisibility(View.VISIBLE);
			sphone.setText("(" + two.getSphone() + ")");
			phone.setText(two.getPhone());
		} else {
			if (!StringUtils.isEmptyOrNull(two.getSphone())) {
				linkman.setText(two.getLinkman());
				phone.setText(two.getSphone());
			}else if(!StringUtils.isEmptyOrNull(two.getPhone())){
				linkman.setText(two.getLinkman());
				phone.setText(two.getPhone());
			}
		}
		mesagel.setOnClickListener(messageClickListener);
		// sphone takes priority over phone as the dial and SMS target. With neither number, phonel
		// and mesl get no listener.
		if(!StringUtils.isEmptyOrNull(two.getSphone())){
			phonel.setTag(two.getSphone());
			phonel.setOnClickListener(phoneClickListener);
			mesl.setTag(two.getSphone());
			mesl.setOnClickListener(msgClickListener);
		}else if(!StringUtils.isEmptyOrNull(two.getPhone())){
			phonel.setTag(two.getPhone());
			phonel.setOnClickListener(phoneClickListener);
			mesl.setTag(two.getPhone());
			mesl.setOnClickListener(msgClickListener);
		}

		// Everything starts hidden, and only listings with flag 1 and at least one image reveal
		// the row and the slots.
		imgs.setVisibility(View.GONE);
		img1.setVisibility(View.GONE);
		img2.setVisibility(View.GONE);
		img3.setVisibility(View.GONE);

		// The publish date is shown through friendly_time rather than as the raw value.
		pubtime.setText(StringUtils.friendly_time(two.getPubdate()));
		price.setText(two.getPrice());
		// Flag 1 labels the price as a transfer price and flag 2 as a wanted-to-buy price, each
		// prefixing the title. Any other flag leaves the label and title unchanged.
		if (two.getFlag() == 1) {
			pricetext.setText("转让价格:");
			two.setTitle("(转让)" + two.getTitle());
			if (two.getImgs().size() > 0) {
				imgs.setVisibility(View.VISIBLE);
				// Only indexes 0 to 2 map to img1 to img3, and later images are ignored. An entry
				// with an empty small URL leaves its slot hidden. For shown slots, the small URL
				// is loaded into the view and the big URL becomes its tag for the zoom dialog.
				for (int i = 0; i < two.getImgs().size(); i++) {
					String imgSmall = two.getImgs().get(i).getSurl();
					String imgBig = two.getImgs().get(i).getBurl();

					if (!StringUtils.isEmptyOrNull(imgSmall)) {
						if (i == 0) {
							bmpManager.loadBitmap(imgSmall, img1);
							img1.setTag(imgBig);
							img1.setVisibility(View.VISIBLE);
							img1.setOnClickListener(imageClickListener);
						} else if (i == 1) {
							bmpManager.loadBitmap(imgSmall, img2);
							img2.setTag(imgBig);
							img2.setVisibility(View.VISIBLE);
							img2.setOnClickListener(imageClickListener);
						} else if (i == 2) {
							bmpManager.loadBitmap(imgSmall, img3);
							img3.setTag(imgBig);
							img3.setVisibility(View.VISIBLE);
							img3.setOnClickListener(imageClickListener);
						}
					}
				}
			}
		} else if (two.getFlag() == 2) {
			pricetext.setText("求购价格:");
			two.setTitle("(求购)" + two.getTitle());
		}

		title.setText(two.getTitle());
		newold.setText(two.getNewold());
		type.setText(two.getType());
		if (!StringUtils.isEmptyOrNull(two.getDeclare())) {
			declare.setText(two.getDeclare());
		}

		// 更多操作数据赋值
		mProgressbar.setVisibility(View.GONE);
		mFav.setVisibility(View.VISIBLE);
		mFav.setOnClickListener(favoriteClickListener);
	}
}
