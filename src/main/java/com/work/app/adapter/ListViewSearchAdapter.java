/*
 * Binds LBook search results to rows with five text views, filled from the name, has, author, path
 * and publish values. The five views are found once per inflated row and kept in a holder in the
 * row tag. Each bind copies the matching LBook fields into them and attaches the whole LBook to
 * the title view.
 */
package com.work.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.LBook;

import java.util.List;

public class ListViewSearchAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源
	private List<LBook> listItems;

	/**
	 * The holder lets a recycled row skip the five findViewById lookups.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView author;
		public TextView has;
		public TextView title;
		public TextView path;
		public TextView publish;

	}

	public ListViewSearchAdapter(Context context, List<LBook> data, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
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
		ListItemView listItemView;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);
			// 获取控件对象
			listItemView = new ListItemView();

			listItemView.has = (TextView) convertView
					.findViewById(R.id.search_listitem_bookhas);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.search_listitem_bookname);
			listItemView.author = (TextView) convertView
					.findViewById(R.id.search_listitem_bookauthor);
			listItemView.path = (TextView) convertView
					.findViewById(R.id.search_listitem_bookpath);
			listItemView.publish = (TextView) convertView
					.findViewById(R.id.search_listitem_bookpublish);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		LBook res = listItems.get(position);

		// Every field is set on each bind, so nothing from the entry that last used this row stays
		// visible. The LBook tag on the title lets the book be read back from the row.
		listItemView.title.setText(res.name); // 标题
		listItemView.title.setTag(res);
		listItemView.has.setText(res.has);
		listItemView.author.setText(res.author);
		listItemView.path.setText(res.path);
		listItemView.publish.setText(res.publish);

		return convertView;
	}
}
