/*
 * Binds a list of Takeout records to ListView rows, each showing two title and price pairs.
 * getView inflates a row only when none is given for reuse, caches its four text views in a
 * ListItemView tag, and refills them for each position.
 */
package com.work.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.Takeout;
import com.work.app.common.StringUtils;

import java.util.List;

public class ListViewTakeoutAdapter extends BaseAdapter {

	private Context context;// 上下文
	private List<Takeout> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源

	/**
	 * Caches the two title and price pairs found once in the row layout.
	 */
	static class ListItemView { // 自定义控件集合

		public TextView title1;// 标题
		public TextView money1;// 价格

		public TextView title2;// 标题
		public TextView money2;// 价格

	}

	public ListViewTakeoutAdapter(Context context, List<Takeout> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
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
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// 自定义视图
		ListItemView listItemView = null;

		// A null convertView means there is nothing to reuse, so the layout is inflated and its
		// views looked up once. Otherwise the cached set comes from the tag.
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.title1 = (TextView) convertView
					.findViewById(R.id.takeout_listitem_title1);

			listItemView.money1 = (TextView) convertView
					.findViewById(R.id.takeout_listitem_money1);

			listItemView.title2 = (TextView) convertView
					.findViewById(R.id.takeout_listitem_title2);

			listItemView.money2 = (TextView) convertView
					.findViewById(R.id.takeout_listitem_money2);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else

			listItemView = (ListItemView) convertView.getTag();

		// 设置文字和图片
		Takeout news = listItems.get(position);

		// The first pair is set as given. An empty or null second title or price becomes "", so a
		// reused row never keeps the previous item's second pair.
		listItemView.title1.setText(news.getTitle1());
		listItemView.money1.setText(news.getMoney1());
		if(!StringUtils.isEmptyOrNull(news.getTitle2()))
			listItemView.title2.setText(news.getTitle2());
		else
			listItemView.title2.setText("");
		if(!StringUtils.isEmptyOrNull(news.getMoney2()))
			listItemView.money2.setText(news.getMoney2());
		else
			listItemView.money2.setText("");
		return convertView;
	}

}
