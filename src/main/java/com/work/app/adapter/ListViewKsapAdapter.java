/*
 * Binds TeachingClass entries to exam rows showing the course name, exam time, exam address and
 * seat number. getView inflates a row once, caches its four TextViews in a ListItemView stored as
 * the view's tag, and on reuse only rewrites the text.
 */
package com.work.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.shool.TeachingClass;

import java.util.List;

public class ListViewKsapAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<TeachingClass> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	/**
	 * One holder per inflated row, kept in its tag so repeated lookups are skipped.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView name;// 课程
		public TextView time;// 时间
		public TextView path;// 地点
		public TextView zw;// 座位
	}

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param data
	 * @param resource
	 */
	public ListViewKsapAdapter(Context context, List<TeachingClass> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
	}

	public int getCount() {
		return listItems.size();
	}

	/**
	 * Always returns null, like getItemId always returns 0, so row data is reached only through
	 * listItems.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 显示考试的课程、时间、地点和座位
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// 自定义视图
		ListItemView listItemView = null;

		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.name = (TextView) convertView
					.findViewById(R.id.ksap_name);
			listItemView.time = (TextView) convertView
					.findViewById(R.id.ksap_time);
			listItemView.path = (TextView) convertView
					.findViewById(R.id.ksap_path);
			listItemView.zw = (TextView) convertView.findViewById(R.id.ksap_zw);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// kc.Course must be non-null, because its Name is read directly on the next line.
		final TeachingClass kc = listItems.get(position);

		listItemView.name.setText(kc.Course.Name);
		listItemView.time.setText(kc.ExamTime);
		listItemView.path.setText(kc.ExamAddress);
		// Appending a space turns the seat number into a String, so setText always receives text.
		// If SeatNumber is numeric, setText(int) would otherwise treat it as a resource id.
		listItemView.zw.setText(kc.SeatNumber+" ");

		return convertView;
	}
}
