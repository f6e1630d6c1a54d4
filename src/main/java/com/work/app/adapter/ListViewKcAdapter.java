/*
 * Shows the course plan, one row per KcCourse. Name, term, type and credit are always shown;
 * score, grade point and pass or fail appear only once the course has a result. Rows reuse a
 * tag-held holder, so every field, including the visibility of the degree, pass and fail labels,
 * is reset on each call.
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

public class ListViewKcAdapter extends BaseAdapter {

	private List<KcCourse> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	static class ListItemView { // 自定义控件集合
		public TextView name;// 课程
		public TextView term;// 学期
		public TextView type;// 课程类型
		public TextView guo;// 通过
		public TextView degree;// 学位课
		public TextView gua;// 不及格
		public TextView schoolgrade;// 学分
		public TextView maxtext;// 成绩
		public TextView twists;// 绩点
	}

	public ListViewKcAdapter(Context context, List<KcCourse> data, int resource) {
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
	 * 显示课程的学期、类型、学分，已考的再显示成绩、绩点和及格与否
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.name = (TextView) convertView.findViewById(R.id.kc_name);
			listItemView.term = (TextView) convertView.findViewById(R.id.kc_term);
			listItemView.type = (TextView) convertView.findViewById(R.id.kc_type);
			listItemView.guo = (TextView) convertView.findViewById(R.id.kc_guo);
			listItemView.degree = (TextView) convertView.findViewById(R.id.kc_degree);
			listItemView.gua = (TextView) convertView.findViewById(R.id.kc_gua);
			listItemView.schoolgrade = (TextView) convertView.findViewById(R.id.kc_schoolgrade);
			listItemView.maxtext = (TextView) convertView.findViewById(R.id.kc_maxtext);
			listItemView.twists = (TextView) convertView.findViewById(R.id.kc_twists);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		KcCourse kc = listItems.get(position);
		listItemView.name.setText(kc.Name);
		// The term is shown as 第N学期, e.g. Term 3 gives 第3学期.
		listItemView.term.setText("第" + kc.PlanCourse.Term + "学期");
		listItemView.type.setText(kc.Type1);
		listItemView.schoolgrade.setText("学分: " + kc.SchoolGrade);
		listItemView.degree.setVisibility(kc.PlanCourse.IsDegree ? View.VISIBLE : View.GONE);
		// 成绩为0的是还没考的课程
		boolean tested = kc.TestResult != null && kc.TestResult.MaxValue != 0;
		// Texts are cleared rather than skipped, so a recycled row cannot keep the previous
		// course's score.
		listItemView.maxtext.setText(tested ? "成绩: " + kc.TestResult.MaxText : "");
		listItemView.twists.setText(tested ? "绩点: " + kc.TestResult.Twists : "");
		listItemView.guo.setVisibility(tested && kc.TestResult.MaxValue >= 60 ? View.VISIBLE : View.GONE);
		listItemView.gua.setVisibility(tested && kc.TestResult.MaxValue < 60 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
