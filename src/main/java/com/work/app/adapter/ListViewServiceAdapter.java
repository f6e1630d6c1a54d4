/*
 * Binds a list of Service records to ListView rows, where each row layout holds two panels and the
 * record's flag picks which panel shows and how its fields are filled. getView inflates a row
 * once, caches its child views in a ListItemView stored as the view's tag, and refills that cached
 * set for every position the list reuses the row for. Pictures are handed to two BitmapManager
 * instances, one for service images and one for user faces. Row widgets carry data in their tags,
 * so the two click listeners can open the dialer or a user's page without looking up the position.
 */
package com.work.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.Service;
import com.work.app.bean.User;
import com.work.app.common.BitmapManager;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

import java.util.List;

public class ListViewServiceAdapter extends BaseAdapter {

	private Context context;// 上下文
	private List<Service> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源

	/**
	 * Holds the child views found once per inflated row so later binds skip findViewById. The
	 * takeout, work and work_user layouts are the containers whose visibility switches per flag.
	 */
	static class ListItemView { // 自定义控件集合

		public LinearLayout takeout;
		public ImageView takeout_img;// 外卖图片展示
		public TextView takeout_title;// 外卖标题控件
		public TextView takeout_sp;// 外卖超市
		public TextView takeout_cantime;// 送餐时间点
		public TextView takeout_outcanmoney;// 外卖起送金额
		public TextView takeout_outcanpath;// 外卖配送时间段
		public TextView takeout_outpretime;// 外卖送达时间
		public TextView takeout_phonetitle;// 电话
		public TextView takeout_phonenumber;// 电话号码
		public ImageView takeout_phoneico;// 电话小图标

		public LinearLayout work;
		public TextView work_title; // 文本控件标题
		public TextView work_num; // 文本控件招聘人数
		public TextView work_numl; // 文本控件招聘人数标题
		public TextView work_gender; // 文本性别
		public TextView work_money; // 文本薪资
		public TextView work_company; // 文本公司 或者 职位
		public TextView work_pubtime; // 发布时间

		public LinearLayout work_user;
		public ImageView work_user_face;// 用户头像
		public ImageView user_isv;// 用户认证
		public TextView work_user_uname; // 用户名称

	}

	/**
	 * Only a reference to the data list is kept, so getCount and getView read the list as it is at
	 * the time they run.
	 */
	public ListViewServiceAdapter(Context context, List<Service> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
		// Each manager gets a default bitmap decoded from a drawable: the service image default
		// for bmpManager, and a face-loading image for facebmpManager.
		this.bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				this.context.getResources(), R.drawable.serviceoutdefault));
		this.facebmpManager = new BitmapManager(BitmapFactory.decodeResource(
				this.context.getResources(), R.drawable.widget_dface_loading));
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// 自定义视图
		ListItemView listItemView = null;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// children looked up once. Otherwise the ListItemView saved in the tag is reused.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			// 外卖
			listItemView.takeout = (LinearLayout) convertView
					.findViewById(R.id.service_listitem_takeout);
			listItemView.takeout_img = (ImageView) convertView
					.findViewById(R.id.service_listitem_takeout_img);
			listItemView.takeout_title = (TextView) convertView
					.findViewById(R.id.service_listitem_takeout_title);
			listItemView.takeout_sp = (TextView) convertView
					.findViewById(R.id.service_listitem_takeout_sp);
			listItemView.takeout_cantime = (TextView) convertView
					.findViewById(R.id.service_listitem_takeout_cantime);
			listItemView.takeout_outcanpath = (TextView) convertView
					.findViewById(R.id.service_listitem_takeout_outcanpath);
			listItemView.takeout_outcanmoney = (TextView) convertView
					.findViewById(R.id.service_listitem_takeout_outcanmoney);
			listItemView.takeout_outpretime = (TextView) convertView
					.findViewById(R.id.service_listitem_takeout_outpretime);
			listItemView.takeout_phonetitle = (TextView) convertView
					.findViewById(R.id.service_listitem_takeout_phonetitle);
			listItemView.takeout_phonenumber = (TextView) convertView
					.findViewById(R.id.service_listitem_takeout_phonenumber);
			listItemView.takeout_phoneico = (ImageView) convertView
					.findViewById(R.id.service_listitem_takeout_phoneico);
			// 招聘
			listItemView.work = (LinearLayout) convertView
					.findViewById(R.id.service_listitem_work);
			listItemView.work_title = (TextView) convertView
					.findViewById(R.id.service_listitem_work_title);
			listItemView.work_num = (TextView) convertView
					.findViewById(R.id.service_listitem_work_num);
			listItemView.work_numl = (TextView) convertView
					.findViewById(R.id.service_listitem_work_numI);
			listItemView.work_gender = (TextView) convertView
					.findViewById(R.id.service_listitem_work_gender);
			listItemView.work_money = (TextView) convertView
					.findViewById(R.id.service_listitem_work_money);
			listItemView.work_company = (TextView) convertView
					.findViewById(R.id.service_listitem_work_company);
			listItemView.work_pubtime = (TextView) convertView
					.findViewById(R.id.service_listitem_work_pubtime);
			listItemView.work_user = (LinearLayout) convertView
					.findViewById(R.id.service_listitem_work_user);
			listItemView.work_user_face = (ImageView) convertView
					.findViewById(R.id.service_listitem_work_user_face);
			listItemView.user_isv = (ImageView) convertView
					.findViewById(R.id.service_listitem_work_user_isv);
			listItemView.work_user_uname = (TextView) convertView
					.findViewById(R.id.service_listitem_work_user_uname);
			// 封装对象
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// 设置文字和图片
		Service news = listItems.get(position);

		// Flag 1 shows the takeout panel and hides the work panel. Because rows are reused, each
		// branch sets every field it shows and writes "" where data is missing, so text from an
		// earlier item never remains.
		if (news.getFlag() == 1) {
			// 外卖
			listItemView.takeout.setVisibility(View.VISIBLE);
			listItemView.work.setVisibility(View.GONE);

			// Without a picture URL the image view is hidden, rather than left showing a bitmap
			// from a reused row.
			if (!StringUtils.isEmptyOrNull(news.getSimg())) {
				listItemView.takeout_img.setVisibility(View.VISIBLE);
				bmpManager.loadBitmap(news.getSimg(), listItemView.takeout_img);
			} else {
				listItemView.takeout_img.setVisibility(View.GONE);
			}

			listItemView.takeout_cantime.setText(news.getOutcantime());
			// The record is kept on the time view's tag so code holding the row can read it back.
			listItemView.takeout_cantime.setTag(news);
			listItemView.takeout_outcanmoney.setText(news.getOutcanmoney());
			listItemView.takeout_outcanpath.setText(news.getOutcanpath());

			if (!StringUtils.isEmptyOrNull(news.getOutpretime()))
				listItemView.takeout_outpretime.setText(news.getOutpretime());
			else
				listItemView.takeout_outpretime.setText("");
			listItemView.takeout_phonetitle.setText("电话: ");
			// The icon is made visible again here because the last phone branch below hides it,
			// and the row may be a reused one where that happened.
			listItemView.takeout_phoneico.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmptyOrNull(news.getOutsp()))
				listItemView.takeout_sp.setText(news.getOutsp());
			else
				listItemView.takeout_sp.setText("");

			// This picks the number to show and dial. With both numbers, the text reads phone then
			// sphone in brackets: phone "555" and sphone "123" give "555  (123)". The icon's tag,
			// which phoneClickListener dials, prefers sphone, so "123" is dialed. With one number,
			// that one is shown and dialed.
			if (!StringUtils.isEmptyOrNull(news.getSphone())
					&& !StringUtils.isEmptyOrNull(news.getPhone())) {
				listItemView.takeout_phoneico.setTag(news.getSphone());
				listItemView.takeout_phoneico
						.setOnClickListener(phoneClickListener);
				listItemView.takeout_phonenumber.setText(news.getPhone() + "  "
						+ "(" + news.getSphone() + ")");
			} else if (!StringUtils.isEmptyOrNull(news.getSphone())) {
				listItemView.takeout_phoneico.setTag(news.getSphone());
				listItemView.takeout_phoneico
						.setOnClickListener(phoneClickListener);
				listItemView.takeout_phonenumber.setText(news.getSphone());
			} else if (!StringUtils.isEmptyOrNull(news.getPhone())) {
				listItemView.takeout_phoneico.setTag(news.getPhone());
				listItemView.takeout_phoneico
						.setOnClickListener(phoneClickListener);
				listItemView.takeout_phonenumber.setText(news.getPhone());
			} else {
				// With no number, the text is cleared and the icon hidden, so its old listener and
				// tag cannot be reached.
				listItemView.takeout_phonenumber.setText("");
				listItemView.takeout_phoneico.setVisibility(View.GONE);
			}
			listItemView.takeout_title.setText(news.getTitle());

		} else if (news.getFlag() == 2) {
			// 招聘
			listItemView.takeout.setVisibility(View.GONE);
			listItemView.work.setVisibility(View.VISIBLE);
			// Flags 2 and 4/5 share work_num but use different text sizes, so each branch sets the
			// size explicitly.
			listItemView.work_num.setTextSize(10);

			// A uid of 0 means there is no poster to show, and the user strip is hidden.
			if (news.getUser().getUid() != 0) {
				listItemView.work_user.setVisibility(View.VISIBLE);
				// 侦听用户头像
				String faceURL = news.getUser().getFace();
				// A URL ending in "portrait.gif", an empty one, or the literal text "null" gets
				// the bundled default face instead of a download.
				if (faceURL.endsWith("portrait.gif") || StringUtils
						.isEmpty(faceURL) || faceURL.equals("null")) {
					listItemView.work_user_face
							.setImageResource(R.drawable.widget_dface);
				} else {
					facebmpManager.loadBitmap(faceURL, listItemView.work_user_face);
				}
				if (news.getUser().getIsv() > 0)
					listItemView.user_isv.setVisibility(View.VISIBLE);
				else
					listItemView.user_isv.setVisibility(View.GONE);
				listItemView.work_user_uname.setText(news.getUser().getName());
				listItemView.work_user_face
						.setOnClickListener(faceClickListener);
				// The User on the face's tag is what faceClickListener reads to open that user's
				// page.
				listItemView.work_user_face.setTag(news.getUser());
			} else {
				listItemView.work_user.setVisibility(View.GONE);
			}

			// A non-empty workspath is put in brackets before the title: workspath "North" and
			// title "Cook" give "(North)Cook".
			if(StringUtils.isEmptyOrNull(news.getWorkspath())){
				listItemView.work_title.setText(news.getTitle());
			}else{
				listItemView.work_title.setText("("+news.getWorkspath()+")"+news.getTitle());
			}
			listItemView.work_title.setTag(news);
			listItemView.work_num.setText(news.getWorknum());
			listItemView.work_gender.setText(news.getWorkgender());
			if (!StringUtils.isEmptyOrNull(news.getWorkmoney()))
				listItemView.work_money.setText(news.getWorkmoney());
			else
				listItemView.work_money.setText("");
			if (!StringUtils.isEmptyOrNull(news.getWorkcompany()))
				listItemView.work_company.setText(news.getWorkcompany());
			else
				listItemView.work_company.setText("");
			// pubtime is passed through StringUtils.friendly_time before display.
			listItemView.work_pubtime.setText(StringUtils.friendly_time(news
					.getPubtime()));
			// The count label is shown again here because the flag 4 and 5 branch hides it.
			listItemView.work_numl.setVisibility(View.VISIBLE);

		} else if (news.getFlag() == 3) {
			// Flag 3 reuses the takeout panel with other fields. Sidetype goes in the shop slot,
			// workouttime in the time slot and sidepath in the phone-title slot. The money, route,
			// arrival and phone-number views are cleared and the phone icon is hidden.
			listItemView.takeout.setVisibility(View.VISIBLE);
			listItemView.work.setVisibility(View.GONE);
			if (!StringUtils.isEmptyOrNull(news.getSimg())) {
				listItemView.takeout_img.setVisibility(View.VISIBLE);
				bmpManager.loadBitmap(news.getSimg(), listItemView.takeout_img);
			} else {
				listItemView.takeout_img.setVisibility(View.GONE);
			}

			listItemView.takeout_title.setText(news.getTitle());
			listItemView.takeout_sp.setText(news.getSidetype());
			if (!StringUtils.isEmptyOrNull(news.getWorkouttime()))
				listItemView.takeout_cantime.setText(news.getWorkouttime());
			else
				listItemView.takeout_cantime.setText("");
			listItemView.takeout_cantime.setTag(news);
			listItemView.takeout_outcanmoney.setText("");
			listItemView.takeout_outcanpath.setText("");
			listItemView.takeout_outpretime.setText("");
			listItemView.takeout_phonetitle.setText(news.getSidepath());
			listItemView.takeout_phoneico.setVisibility(View.GONE);
			listItemView.takeout_phonenumber.setText("");

		} else if (news.getFlag() == 4 || news.getFlag() == 5) {

			// Flags 4 and 5 reuse the work panel. Otherscontent fills the count view and otherfoot
			// fills the company view, gender and pay are cleared, and the count label is hidden.
			listItemView.takeout.setVisibility(View.GONE);
			listItemView.work.setVisibility(View.VISIBLE);

			listItemView.work_title.setText(news.getTitle());
			listItemView.work_num.setTextSize(12);
			listItemView.work_num.setText(news.getOtherscontent());
			listItemView.work_title.setTag(news);
			listItemView.work_gender.setText("");
			listItemView.work_money.setText("");
			listItemView.work_company.setText(news.getOtherfoot());
			listItemView.work_pubtime.setText(StringUtils.friendly_time(news
					.getPubtime()));
			listItemView.work_numl.setVisibility(View.GONE);
			// Poster handling matches the flag 2 branch: a default or downloaded face, the
			// verified mark when isv is above 0, and the User tag for faceClickListener.
			if (news.getUser().getUid() != 0) {
				listItemView.work_user.setVisibility(View.VISIBLE);
				// 侦听用户头像
				String faceURL = news.getUser().getFace();
				if (faceURL.endsWith("portrait.gif") || StringUtils
						.isEmpty(faceURL) || faceURL.equals("null")) {
					listItemView.work_user_face
							.setImageResource(R.drawable.widget_dface);
				} else {
					facebmpManager.loadBitmap(faceURL, listItemView.work_user_face);
				}
				if (news.getUser().getIsv() > 0)
					listItemView.user_isv.setVisibility(View.VISIBLE);
				else
					listItemView.user_isv.setVisibility(View.GONE);
				listItemView.work_user_uname.setText(news.getUser().getName());
				listItemView.work_user_face
						.setOnClickListener(faceClickListener);
				listItemView.work_user_face.setTag(news.getUser());
			} else {
				listItemView.work_user.setVisibility(View.GONE);
			}

		}

		// A flag outside 1 to 5 matches no branch, so the row is returned with whatever panels and
		// text it last held.
		return convertView;
	}

	/**
	 * 用户头像点击事件
	 */
	private View.OnClickListener faceClickListener = new View.OnClickListener() {
		// This depends on the User tag set in getView. The listener is attached only in the
		// branches that also set that tag.
		public void onClick(View v) {
			User user = (User) v.getTag();
			// 显示用户中心
			UIHelper.showUserCenter(v.getContext(), user.getUid(),
					user.getName());
		}
	};

	/**
	 * 电话点击事件
	 */
	private View.OnClickListener phoneClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The adapter's context supplies the TelephonyManager. A device reporting
			// PHONE_TYPE_NONE gets a toast instead of an intent.
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			int phoneType = tm.getPhoneType();
			if (phoneType != TelephonyManager.PHONE_TYPE_NONE) {
				// 拨号
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ (String) v.getTag()));
				// ACTION_DIAL opens the dialer with the tag's number filled in, without placing
				// the call. The number is the one chosen in the flag 1 branch.
				context.startActivity(it);
			} else {
				// 如果手机没有拨号功能，显示信息
				UIHelper.ToastMessage(context, "设备无此功能");
			}
		}
	};

	/**
	 * Field initializers run before the constructor body, so these null values are replaced by the
	 * managers built in the constructor.
	 */
	private BitmapManager bmpManager = null;

	private BitmapManager facebmpManager = null;

}
