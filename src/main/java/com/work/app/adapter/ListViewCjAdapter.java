/*
 * Shows course grades, one row per KcCourse, reusing row views through a tag-held ListItemView so
 * findViewById runs only when a row is first inflated. getView fills name, credit, score and grade
 * point, then uses the numeric score to show exactly one of the pass or fail labels.
 */
package com.work.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.shool.KcCourse;

import java.util.List;

public class ListViewCjAdapter extends BaseAdapter {

	private List<KcCourse> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	/**
	 * Holds the row's TextViews so recycled rows skip the lookups.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView name;// 课程
		public TextView schoolgrade;// 学分
		public TextView maxtext;// 成绩
		public TextView twists;// 绩点
		public TextView guo;// 通过
		public TextView degree;// 学位课
		public TextView gua;// 不及格
	}

	public ListViewCjAdapter(Context context, List<KcCourse> data, int resource) {
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		// The caller's list is kept by reference, not copied.
		this.listItems = data;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		// Items are not exposed through getItem; getView reads listItems directly.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 显示课程的成绩、学分、绩点，及格与否和是否学位课
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			// Inflated without a parent. The holder is stored as the view's tag so a recycled
			// convertView brings its lookups with it.
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.name = (TextView) convertView.findViewById(R.id.cj_name);
			listItemView.schoolgrade = (TextView) convertView.findViewById(R.id.cj_schoolgrade);
			listItemView.maxtext = (TextView) convertView.findViewById(R.id.cj_maxtext);
			listItemView.twists = (TextView) convertView.findViewById(R.id.cj_twists);
			listItemView.guo = (TextView) convertView.findViewById(R.id.cj_guo);
			listItemView.degree = (TextView) convertView.findViewById(R.id.cj_degree);
			listItemView.gua = (TextView) convertView.findViewById(R.id.cj_gua);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		KcCourse kc = listItems.get(position);
		listItemView.name.setText(kc.Name);
		listItemView.schoolgrade.setText("学分: " + kc.SchoolGrade);
		listItemView.maxtext.setText("成绩: " + kc.TestResult.MaxText);
		listItemView.twists.setText("绩点: " + kc.TestResult.Twists);
		// 60 is the pass mark. A MaxValue of 59 shows gua and hides guo, and 60 does the opposite,
		// so exactly one of the two is visible.
		boolean pass = kc.TestResult.MaxValue >= 60;
		listItemView.guo.setVisibility(pass ? View.VISIBLE : View.GONE);
		listItemView.gua.setVisibility(pass ? View.GONE : View.VISIBLE);
		// Visibility is set on every call, not only on inflate, because a recycled row may still
		// show the previous course's state.
		listItemView.degree.setVisibility(kc.PlanCourse.IsDegree ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
