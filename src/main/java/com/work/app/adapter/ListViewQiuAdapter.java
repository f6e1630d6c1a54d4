/*
 * Binds a list of Qiu posts to rows that show content, up and down counts, a comment count and,
 * when the data allows, an author block and a picture. The constructor keeps the Activity and
 * creates one BitmapManager seeded with the qiu_avatar drawable; getView uses it for both the
 * author icon and the post picture. Rows are recycled through a holder in the view tag. Each
 * optional block is shown or hidden on every bind, so state from a previous entry does not remain.
 */
package com.work.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.Qiu;
import com.work.app.common.BitmapManager;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

import java.util.List;

public class ListViewQiuAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源
	private List<Qiu> listItems;// 数据集合
	private BitmapManager bmpManager;
	/**
	 * Kept only to be passed to loadBitmapMax when a post picture is loaded.
	 */
	private Activity activity;

	static class ListItemView { // 自定义控件集合
		public TextView content;
		public ImageView image;
		public LinearLayout user;
		public ImageView userface;
		public TextView username;

		public TextView up;
		public TextView down;
		public TextView commentCount;

	}

	public ListViewQiuAdapter(Context context, List<Qiu> data, int resource,
			Activity ac) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
		activity = ac;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(),
				R.drawable.qiu_avatar));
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
			listItemView.user = (LinearLayout) convertView
					.findViewById(R.id.qiu_lsititem_user);
			listItemView.userface = (ImageView) convertView
					.findViewById(R.id.qiu_listitem_icon);
			listItemView.username = (TextView) convertView
					.findViewById(R.id.qiu_listitem_username);
			listItemView.content = (TextView) convertView
					.findViewById(R.id.qiu_listitem_content);

			listItemView.image = (ImageView) convertView
					.findViewById(R.id.qiu_listitem_image);
			listItemView.up = (TextView) convertView
					.findViewById(R.id.qiu_listitem_up);
			listItemView.down = (TextView) convertView
					.findViewById(R.id.qiu_listitem_down);
			listItemView.commentCount = (TextView) convertView
					.findViewById(R.id.qiu_listitem_commentCount);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		Qiu qiu = listItems.get(position);

		if (qiu.getUser() != null) {
			// The author block is shown only for an id strictly above 1000000 whose icon passes
			// the hasChinese check: id 1000000 hides it and 1000001 shows it. A null user hides it
			// as well.
			if (qiu.getUser().getId() > 1000000
					&& !StringUtils.hasChinese(qiu.getUser().getIcon())) {
				listItemView.user.setVisibility(View.VISIBLE);
				listItemView.username.setText(qiu.getUser().getUsername());
				// 设置头像
				if (!StringUtils.isEmptyOrNull(qiu.getUser().getIcon())) {
					bmpManager.loadBitmap(qiu.getUser().getIconUrl(),
							listItemView.userface);
				} else {
					listItemView.userface.setImageResource(R.drawable.qiu_avatar);
				}
				listItemView.username.setTag(qiu);

			} else {
				listItemView.user.setVisibility(View.GONE);
			}
		} else {
			listItemView.user.setVisibility(View.GONE);
		}

		// 图片信息
		if (!StringUtils.isEmptyOrNull(qiu.getImage())) {
			if (!StringUtils.hasChinese(qiu.getImage())) {
				// 图片URL
				String image = qiu.getImageUrl();
				// 设置图片
				bmpManager.loadBitmapMax(
						image,
						listItemView.image,
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.qiu_thumb_pic), activity);
				// The same URL goes into the tag, which imageClickListener reads to open the
				// picture in a dialog.
				listItemView.image.setTag(image);
				listItemView.image.setOnClickListener(imageClickListener);
				listItemView.image.setVisibility(View.VISIBLE);
			} else {
				listItemView.image.setVisibility(View.GONE);
			}
		} else {
			listItemView.image.setVisibility(View.GONE);
		}

		listItemView.content.setTag(qiu);
		listItemView.content.setText(qiu.getContent());

		listItemView.up.setText("顶:  " + qiu.getUp());
		listItemView.down.setText("倒:  " + qiu.getDown());
		// Appending an empty string turns the count into a String; passing the int directly would
		// call setText(int), which treats the value as a string resource id.
		listItemView.commentCount.setText(qiu.getComments_count() + "");

		return convertView;
	}

	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UIHelper.showImageDialog(v.getContext(), (String) v.getTag());
		}
	};
}
