/*
 * Shows level-exam results, one row per GradeTest with its name, time and result, using a tag-held
 * view holder so recycled rows skip findViewById.
 */
package com.work.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.shool.GradeTest;

import java.util.List;

public class ListViewDjksAdapter extends BaseAdapter {

	private List<GradeTest> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	static class ListItemView { // 自定义控件集合
		public TextView name;// 考试名称
		public TextView time;// 时间
		public TextView cj;// 成绩
	}

	public ListViewDjksAdapter(Context context, List<GradeTest> data, int resource) {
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
	 * 显示等级考试的名称、时间和成绩
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Lookups happen only for a fresh inflate; a recycled view already carries its holder in
		// the tag.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.name = (TextView) convertView.findViewById(R.id.djks_name);
			listItemView.time = (TextView) convertView.findViewById(R.id.djks_time);
			listItemView.cj = (TextView) convertView.findViewById(R.id.djks_cj);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Every field is rewritten on each call, so a recycled row never keeps the previous exam's
		// text.
		GradeTest djks = listItems.get(position);
		listItemView.name.setText(djks.Name);
		listItemView.time.setText(djks.Time);
		// The result is shown as given, with no pass or fail logic, unlike the course adapters.
		listItemView.cj.setText(djks.Result);
		return convertView;
	}
}
