/*
 * Binds a list of SearchMass.Mass entries to a list view, with one row per entry showing its name.
 * getView inflates the row layout only when no recycled view is offered. It keeps the name
 * TextView in a holder stored as the row's tag, and on every call fills that holder from the entry
 * at the given position.
 */
package com.work.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.SearchMass;

import java.util.List;

public class ListViewMassSearchAdapter extends BaseAdapter {
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源
	private List<SearchMass.Mass> listItems;
	private Context context;

	/**
	 * The holder lives in the row's tag, so findViewById runs once per inflated row instead of on
	 * every bind.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView name;

	}

	public ListViewMassSearchAdapter(Context context, List<SearchMass.Mass> data, int resource) {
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
			listItemView.name = (TextView) convertView.findViewById(R.id.mass_search_listitem_name);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		SearchMass.Mass res = listItems.get(position);
		listItemView.name.setText(res.name); // 机构名称
		// The entry is also stored as the name view's tag, so code handling the row can read the
		// bean back from the view.
		listItemView.name.setTag(res);

		return convertView;
	}
}
