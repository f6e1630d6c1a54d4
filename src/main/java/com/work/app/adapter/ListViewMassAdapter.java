/*
 * Binds Mass entries to rows that each hold up to two clickable blocks, each with a name and a
 * verified badge. getView decides which blocks show from the entry's two ids and tags each block
 * with its id as a String. firstClickListener parses that tag back to open the detail screen for
 * that id.
 */
package com.work.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.Mass;
import com.work.app.common.BitmapManager;
import com.work.app.common.UIHelper;

import java.util.List;

public class ListViewMassAdapter extends BaseAdapter {
	private BitmapManager bmpManager;

	/**
	 * first and first1 are the two entry blocks. first2 fills in when there is no second entry,
	 * and tj is shown instead of all three when the id is -1.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView tj;
		public TextView name;
		public ImageView isv;
		public TextView name1;
		public ImageView isv1;
		public LinearLayout first;
		public LinearLayout first1;
		public LinearLayout first2;
		

	}

	private Context context;// 运行上下文
	private List<Mass> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源

	public ListViewMassAdapter(Context context, List<Mass> data, int resource) {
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
			listItemView.tj=(TextView)convertView.findViewById(R.id.tweet_st_tj);
			// 名称
			listItemView.name = (TextView) convertView
					.findViewById(R.id.tweet_st_lv_like_forum1);
			// 是否有v
			listItemView.isv = (ImageView) convertView
					.findViewById(R.id.tweet_st_lv_like_gimg1);
			// 整块
			listItemView.first = (LinearLayout) convertView
					.findViewById(R.id.tweet_st_first);
			listItemView.first2 = (LinearLayout) convertView
					.findViewById(R.id.tweet_st_first2);
			
			listItemView.name1 = (TextView) convertView
					.findViewById(R.id.tweet_st_lv_like_forum2);
			// 是否有v
			listItemView.isv1 = (ImageView) convertView
					.findViewById(R.id.tweet_st_lv_like_gimg2);
			// 整块
			listItemView.first1 = (LinearLayout) convertView
					.findViewById(R.id.tweet_st_first1);
			
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final Mass mass = listItems.get(position);

		// 以下是设置各块的显示
		if (mass.getId() > 0) {
			listItemView.first2.setVisibility(View.GONE);
			listItemView.first.setVisibility(View.VISIBLE);
			// 是否有V
			if (mass.getIsv() > 0) {
				listItemView.isv.setVisibility(View.VISIBLE);
			} else {
				listItemView.isv.setVisibility(View.GONE);
			}
			// 显示名称
			listItemView.name.setText(mass.getName());
			listItemView.tj.setVisibility(View.GONE);
			// For example, id 5 with id1 0 shows first, hides first1 and shows first2 in its
			// place.
			if (mass.getId1() > 0) {
				listItemView.first1.setVisibility(View.VISIBLE);
				// 是否有V
				if (mass.getIsv1() > 0) {
					listItemView.isv1.setVisibility(View.VISIBLE);
				} else {
					listItemView.isv1.setVisibility(View.GONE);
				}
				// 显示名称
				listItemView.name1.setText(mass.getName1());
			}else {
				listItemView.first1.setVisibility(View.GONE);
				listItemView.first2.setVisibility(View.VISIBLE);
			}
		}
		// An id of -1 hides all three blocks and shows only tj. For an id of 0, or a negative id
		// other than -1, no visibility is set, so the row keeps whatever it showed last.
		if (mass.getId() == -1) {
			listItemView.first.setVisibility(View.GONE);
			listItemView.first2.setVisibility(View.GONE);
			listItemView.first1.setVisibility(View.GONE);
			listItemView.tj.setVisibility(View.VISIBLE);
		}

		// 设置点击监听
		listItemView.first1.setTag(mass.getId1()+"");
		listItemView.first1.setOnClickListener(firstClickListener);
		listItemView.first.setTag(mass.getId()+"");
		listItemView.first.setOnClickListener(firstClickListener);
		
		
		
		return convertView;
	}

	// 整块的点击事件，打开详情
	private View.OnClickListener firstClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the String written in getView. An id of 0 becomes "0", and a click on it
			// is ignored.
			String massid = (String) v.getTag();
			if (!massid.equals("0")) {
				// Any other value, negatives included, is parsed and passed to showMassDetail with
				// the adapter's stored context.
				int id = Integer.parseInt(massid);
				UIHelper.showMassDetail(context,id);
			}
		}
	};
	
	
}
