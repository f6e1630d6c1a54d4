/*
 * Shows a list of Mem entries, each row with an optional title, content, date, small image and up
 * to two phone numbers. The constructor builds one BitmapManager from a decoded drawable, and
 * every row shares it. getView reuses recycled rows through a holder in the view tag, then shows
 * or hides each block depending on whether the entry has that value. Two shared click listeners
 * act on data placed in view tags during binding: the image tag carries the large image address,
 * and each phone icon tag carries the number to dial.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.Mem;
import com.work.app.common.BitmapManager;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

import java.util.List;

public class ListViewMemAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源
	private List<Mem> listItems;// 数据集合
	private BitmapManager bmpManager;

	static class ListItemView { // 自定义控件集合
		public TextView title;
		public TextView content;
		public ImageView image;
		public TextView date;
		// 电话1
		public RelativeLayout phone1;
		public TextView phone1title;
		public TextView phone1number;
		public ImageView phone1ico;
		// 电话2
		public RelativeLayout phone2;
		public TextView phone2title;
		public TextView phone2number;
		public ImageView phone2ico;
	}

	public ListViewMemAdapter(Context context, List<Mem> data, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
		// The image_loading drawable is decoded once per adapter rather than once per row, and
		// this one manager serves each image load in getView.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.image_loading));
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);
			// 获取控件对象
			listItemView = new ListItemView();
			listItemView.title = (TextView) convertView
					.findViewById(R.id.mem_listitem_title);
			listItemView.content = (TextView) convertView
					.findViewById(R.id.mem_listitem_content);
			listItemView.image = (ImageView) convertView
					.findViewById(R.id.mem_listitem_image);
			listItemView.date = (TextView) convertView
					.findViewById(R.id.mem_listitem_date);

			listItemView.phone1 = (RelativeLayout) convertView
					.findViewById(R.id.mem_listitem_phone1);
			listItemView.phone1title = (TextView) convertView
					.findViewById(R.id.mem_listitem_phone1title);
			listItemView.phone1number = (TextView) convertView
					.findViewById(R.id.mem_listitem_phone1number);
			listItemView.phone1ico = (ImageView) convertView
					.findViewById(R.id.mem_listitem_phone1ico);

			listItemView.phone2 = (RelativeLayout) convertView
					.findViewById(R.id.mem_listitem_phone2);
			listItemView.phone2title = (TextView) convertView
					.findViewById(R.id.mem_listitem_phone2title);
			listItemView.phone2number = (TextView) convertView
					.findViewById(R.id.mem_listitem_phone2number);
			listItemView.phone2ico = (ImageView) convertView
					.findViewById(R.id.mem_listitem_phone2ico);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		Mem mem = listItems.get(position);

		// A user id of 0 hides the date, while a positive id shows it, formatted from the publish
		// date by friendly_time.
		if (mem.getUser_id() == 0) {
			// 发布信息
			listItemView.date.setVisibility(View.GONE);
		} else if (mem.getUser_id() > 0) {
			// 登入用户发布
			// 通用属性
			listItemView.date.setText(StringUtils.friendly_time(mem.getPubDate()));
			listItemView.date.setVisibility(View.VISIBLE);

		}

		// Each optional block sets its visibility in both branches because the row may be recycled
		// from an entry that had the value; a GONE or VISIBLE state from that entry would
		// otherwise carry over.
		if (!StringUtils.isEmptyOrNull(mem.getTitle())) {
			listItemView.title.setVisibility(View.VISIBLE);
			listItemView.title.setText(mem.getTitle());
		} else {
			listItemView.title.setVisibility(View.GONE);
		}
		listItemView.content.setText(mem.getContent());// 内容
		// The whole Mem is stored on the content view so it can be read back from the row.
		listItemView.content.setTag(mem);

		// The small image address is loaded into the row, while the large address goes into the
		// tag; imageClickListener later reads that tag and opens it in a dialog.
		if (!StringUtils.isEmptyOrNull(mem.getSimg())) {
			listItemView.image.setVisibility(View.VISIBLE);
			// 设置图片
			bmpManager.loadBitmap(mem.getSimg(), listItemView.image);
			listItemView.image.setTag(mem.getBimg());
			listItemView.image.setOnClickListener(imageClickListener);
		} else {
			listItemView.image.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmptyOrNull(mem.getPhone())) {
			listItemView.phone1.setVisibility(View.VISIBLE);
			listItemView.phone1title.setText("电话");
			listItemView.phone1number.setText(mem.getPhone());
			// The number is copied into the icon's tag because the shared phoneClickListener has
			// no position and reads the number only from the clicked view.
			listItemView.phone1ico.setTag(mem.getPhone());
			listItemView.phone1ico.setOnClickListener(phoneClickListener);
		} else {
			listItemView.phone1.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmptyOrNull(mem.getSphone())) {
			listItemView.phone2.setVisibility(View.VISIBLE);
			listItemView.phone2title.setText("电话");
			listItemView.phone2number.setText(mem.getSphone());
			listItemView.phone2ico.setTag(mem.getSphone());
			listItemView.phone2ico.setOnClickListener(phoneClickListener);
		} else {
			listItemView.phone2.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Checks the device's phone type first: with PHONE_TYPE_NONE no intent is sent and a toast is
	 * shown instead. Otherwise ACTION_DIAL opens the dialer prefilled with a tel: URI built from
	 * the tag, so tag 12345 gives tel:12345, and the call is not placed automatically.
	 */
	private View.OnClickListener phoneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			TelephonyManager iPhoneManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			int phoneType = iPhoneManager.getPhoneType();

			if (phoneType != TelephonyManager.PHONE_TYPE_NONE) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + (String) v.getTag()));
				context.startActivity(intent);
			} else {
				UIHelper.ToastMessage(context, "设备无此功能");
			}
		}
	};

	/**
	 * Reads the large image address stored as the tag in getView and passes it, with the view's
	 * own context, to the image dialog.
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UIHelper.showImageDialog(v.getContext(), (String) v.getTag());
		}
	};

}
