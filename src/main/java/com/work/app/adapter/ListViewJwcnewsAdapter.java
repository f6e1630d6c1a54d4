/*
 * Lists academic-office notices, showing title, category and update time for each JWCNews. Rows
 * are recycled through a tag-held holder, and the notice itself rides on the title view's tag.
 */
package com.work.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.shool.JWCNews;

import java.util.List;

public class ListViewJwcnewsAdapter extends BaseAdapter {

	private List<JWCNews> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	static class ListItemView { // 自定义控件集合
		public TextView title;// 标题
		public TextView type;// 类别
		public TextView time;// 更新时间
	}

	public ListViewJwcnewsAdapter(Context context, List<JWCNews> data, int resource) {
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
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
	 * 显示教务通知的标题、类别和时间，标题带上通知本身供点击时取用
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.title = (TextView) convertView.findViewById(R.id.jwcnews_title);
			listItemView.type = (TextView) convertView.findViewById(R.id.jwcnews_type);
			listItemView.time = (TextView) convertView.findViewById(R.id.jwcnews_time);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		JWCNews news = listItems.get(position);
		listItemView.title.setText(news.Title);
		// Stored on the title view so a click can recover the full notice without knowing its
		// position.
		listItemView.title.setTag(news);
		listItemView.type.setText(news.BigClass);
		listItemView.time.setText(news.UpdateTime);
		return convertView;
	}
}
