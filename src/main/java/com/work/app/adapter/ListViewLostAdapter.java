/*
 * Binds Lost posts to list rows. Each row shows the poster's avatar, verified badge and name, the
 * title, the place, a friendly publish time, and when the item was lost or found. Avatars load
 * through a BitmapManager built with a loading placeholder image. Tapping an avatar opens the
 * poster's user centre, using the User stored in that view's tag.
 */
package com.work.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.Lost;
import com.work.app.bean.User;
import com.work.app.common.BitmapManager;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

import java.util.List;

public class ListViewLostAdapter extends BaseAdapter {
	/**
	 * Built in the constructor around the decoded loading image, then used by getView for every
	 * avatar that has a usable URL.
	 */
	private BitmapManager bmpManager;
	static class ListItemView { // 自定义控件集合
		public ImageView user_face;	
		public ImageView user_isv;
		public TextView user_uname;
		public TextView pubtime;
		public TextView path;
		public TextView title;
		public TextView losttime;
		
	}

	private Context context;// 运行上下文
	private List<Lost> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源

	public ListViewLostAdapter(Context context, List<Lost> data, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
		// The placeholder is decoded once per adapter from the app's resources and handed to the
		// manager.
		this.bmpManager=new BitmapManager(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.widget_dface_loading));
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

		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.user_face = (ImageView) convertView
					.findViewById(R.id.service_listitem_lost_user_face);
			listItemView.user_isv = (ImageView) convertView
					.findViewById(R.id.service_listitem_lost_user_isv);
			listItemView.user_uname = (TextView) convertView
					.findViewById(R.id.service_listitem_lost_user_uname);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.service_listitem_lost_title);
			listItemView.path = (TextView) convertView
					.findViewById(R.id.service_listitem_lost_path);			
			listItemView.pubtime = (TextView) convertView
					.findViewById(R.id.service_listitem_lost_pubtime);
			listItemView.losttime = (TextView) convertView
					.findViewById(R.id.service_listitem_lost_losttime);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		final Lost lost = listItems.get(position);
		// A uid of 0 is treated as having no poster. The else branch resets the avatar, badge,
		// name and listener, which a recycled row needs so it does not keep showing the previous
		// poster.
		if (lost.getUser().getUid() != 0) {
			// 显示用户头像
			final String faceURL = lost.getUser().getFace();
			// Falls back to the bundled default face when the URL is empty, ends with
			// portrait.gif, or is the literal text null. For example, a face value of "null" never
			// reaches bmpManager.
			if (StringUtils.isEmpty(faceURL)||faceURL.endsWith("portrait.gif")||faceURL.equals("null"))
				listItemView.user_face
						.setImageResource(R.drawable.widget_dface);
			else
				bmpManager.loadBitmap(faceURL, listItemView.user_face);
			if (lost.getUser().getIsv() > 0) {
				listItemView.user_isv.setVisibility(View.VISIBLE);
			} else {
				listItemView.user_isv.setVisibility(View.GONE);
			}
			listItemView.user_uname.setText(lost.getUser().getName());
			// The listener reads the User back from the avatar's tag, so the listener and the tag
			// are set together here.
			listItemView.user_face.setOnClickListener(faceClickListener);
			listItemView.user_face.setTag(lost.getUser());
		} else {
			listItemView.user_face.setImageResource(R.drawable.widget_dface);
			listItemView.user_isv.setVisibility(View.GONE);
			listItemView.user_uname.setText("");
			// Clearing the listener makes the avatar ignore taps; its tag is left as it was.
			listItemView.user_face.setOnClickListener(null);
		}
		//显示时间地点
		listItemView.pubtime.setText(StringUtils.friendly_time(lost.getPubdate()));
		listItemView.path.setText(lost.getLostpath());
        //显示标题
		if(lost.getType().equals("其他"))
		{
			// A type of 其他 shows the title alone. Any other type is put before the title with a
			// space, so type A and title B display as "A B"; getType must not return null here.
			listItemView.title.setText(lost.getTitle());
		}else {
			listItemView.title.setText(lost.getType()+" "+lost.getTitle());
		}
		//显示是丢失还是拾到和时间
		if(lost.getFlag()==1)
		{
			// Flag 1 reads as lost; every other flag value reads as found.
			listItemView.losttime.setText("于"+lost.getLosttime()+"丢失");
		}else {
			listItemView.losttime.setText("于"+lost.getLosttime()+"拾到");
		}
		listItemView.title.setTag(lost);
		return convertView;
	}
	
	// 用户的点击事件
	private View.OnClickListener faceClickListener = new View.OnClickListener() {
		// Casts the tag to User. getView sets that tag only in the branch that also installs this
		// listener.
		public void onClick(View v) {
			// 查看用户信息
			User user = (User) v.getTag();
			UIHelper.showUserCenter(v.getContext(), user.getUid(), user
					.getName());
		}
	};
	// 图片的点击事件
		private View.OnClickListener imageClickListener = new View.OnClickListener() {
			// Expects the clicked view's tag to be a String naming the image to show in a dialog.
			public void onClick(View v) {
				// 查看图片
				UIHelper.showImageDialog(v.getContext(), (String) v.getTag());
			}
		};
	
}
