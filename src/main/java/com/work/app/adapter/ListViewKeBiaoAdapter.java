/*
 * Binds a list of Schedule entries, one per weekday, to list rows that show a weekday label and
 * five lesson periods. The constructor may trim the list. getCount reports its size. getView
 * inflates a new row or reuses one, keeping its TextViews in a ListItemView stored in the row's
 * tag. Each period has a primary entry that is always written and a secondary entry whose three
 * views appear only when it has a class name. The row whose position matches the current day of
 * week gets a 今天是 prefix.
 */
package com.work.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.Schedule;
import com.work.app.common.StringUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ListViewKeBiaoAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<Schedule> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	/**
	 * Layout resource inflated for each new row. It must contain every kebiao_* id looked up in
	 * getView, since a missing id gives a null view and the first setText on it throws.
	 */
	private int itemViewResource;// 自定义项视图源
	
	/**
	 * Holds a row's views so a recycled row skips the findViewById lookups. One instance lives in
	 * the tag of each inflated row.
	 */
	static class ListItemView { // 自定义控件集合

		// 星期
		public TextView xq;

        //课程
		public TextView kebiao_classname12;
		/**
		 * A trailing 1 marks the second entry of the same period: kebiao_classname121 pairs with
		 * kebiao_classname12 and is filled from d121 rather than d12.
		 */
		public TextView kebiao_classname121;
		public TextView kebiao_classname34;
		public TextView kebiao_classname341;
		public TextView kebiao_classname56;
		public TextView kebiao_classname561;
		public TextView kebiao_classname78;
		public TextView kebiao_classname781;
		public TextView kebiao_classname91;
		public TextView kebiao_classname911;
		
		//周
		public TextView kebiao_zhou12;
		/**
		 * Paired the same way as the class names, and filled from each entry's zhou field.
		 */
		public TextView kebiao_zhou121;
		public TextView kebiao_zhou34;
		public TextView kebiao_zhou341;
		public TextView kebiao_zhou56;
		public TextView kebiao_zhou561;
		public TextView kebiao_zhou78;
		public TextView kebiao_zhou781;
		public TextView kebiao_zhou91;
		public TextView kebiao_zhou911;
		
		//路径
		public TextView kebiao_path12;
		/**
		 * Paired the same way again, and filled from each entry's path field.
		 */
		public TextView kebiao_path121;
		public TextView kebiao_path34;
		public TextView kebiao_path341;
		public TextView kebiao_path56;
		public TextView kebiao_path561;
		public TextView kebiao_path78;
		public TextView kebiao_path781;
		public TextView kebiao_path91;
		public TextView kebiao_path911;  
		
		
	}

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param data
	 * @param resource
	 */
	public ListViewKeBiaoAdapter(Context context, List<Schedule> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		// When more than four entries are passed, the first is removed from the caller's list
		// itself before that list is kept. For example, 8 entries become 7, and the entry that was
		// at index 1 is shown at position 0 as 星期一. Lists of four or fewer are kept whole.
		if (data.size() > 4)
			data.remove(0);
		this.listItems = data;
	}

	/**
	 * Row count equals the list size after any trim done in the constructor.
	 */
	public int getCount() {
		return listItems.size();
	}


	/**
	 * Always returns null, so the Schedule behind a row cannot be fetched through this method.
	 */
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Returns 0 for every position, so rows carry no distinct ids.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 显示某一天的星期和各节课程
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		
		// 自定义视图
		ListItemView listItemView = null;

		// A null convertView means no row is available for reuse, so a new one is inflated and all
		// its views are looked up once. Otherwise the holder cached in the tag is read back.
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			// 获取控件对象 
			listItemView.xq = (TextView)convertView.findViewById(R.id.kebiao_xq);

			// Lookups are grouped by period: class name, zhou and path for the primary entry, then
			// for the secondary entry with the trailing 1.
			listItemView.kebiao_classname12=(TextView)convertView.findViewById(R.id.kebiao_classname12);
			listItemView.kebiao_classname121=(TextView)convertView.findViewById(R.id.kebiao_classname121);
			listItemView.kebiao_zhou12=(TextView)convertView.findViewById(R.id.kebiao_zhou12);
			listItemView.kebiao_zhou121=(TextView)convertView.findViewById(R.id.kebiao_zhou121);
            listItemView.kebiao_path12=(TextView)convertView.findViewById(R.id.kebiao_path12);
            listItemView.kebiao_path121=(TextView)convertView.findViewById(R.id.kebiao_path121);
			
            listItemView.kebiao_classname34=(TextView)convertView.findViewById(R.id.kebiao_classname34);
			listItemView.kebiao_classname341=(TextView)convertView.findViewById(R.id.kebiao_classname341);
			listItemView.kebiao_zhou34=(TextView)convertView.findViewById(R.id.kebiao_zhou34);
			listItemView.kebiao_zhou341=(TextView)convertView.findViewById(R.id.kebiao_zhou341);
            listItemView.kebiao_path34=(TextView)convertView.findViewById(R.id.kebiao_path34);
            listItemView.kebiao_path341=(TextView)convertView.findViewById(R.id.kebiao_path341);
			
            listItemView.kebiao_classname56=(TextView)convertView.findViewById(R.id.kebiao_classname56);
			listItemView.kebiao_classname561=(TextView)convertView.findViewById(R.id.kebiao_classname561);
			listItemView.kebiao_zhou56=(TextView)convertView.findViewById(R.id.kebiao_zhou56);
			listItemView.kebiao_zhou561=(TextView)convertView.findViewById(R.id.kebiao_zhou561);
            listItemView.kebiao_path56=(TextView)convertView.findViewById(R.id.kebiao_path56);
            listItemView.kebiao_path561=(TextView)convertView.findViewById(R.id.kebiao_path561);
			
            listItemView.kebiao_classname78=(TextView)convertView.findViewById(R.id.kebiao_classname78);
			listItemView.kebiao_classname781=(TextView)convertView.findViewById(R.id.kebiao_classname781);
			listItemView.kebiao_zhou78=(TextView)convertView.findViewById(R.id.kebiao_zhou78);
			listItemView.kebiao_zhou781=(TextView)convertView.findViewById(R.id.kebiao_zhou781);
            listItemView.kebiao_path78=(TextView)convertView.findViewById(R.id.kebiao_path78);
            listItemView.kebiao_path781=(TextView)convertView.findViewById(R.id.kebiao_path781);
	
            listItemView.kebiao_classname91=(TextView)convertView.findViewById(R.id.kebiao_classname91);
			listItemView.kebiao_classname911=(TextView)convertView.findViewById(R.id.kebiao_classname911);
			listItemView.kebiao_zhou91=(TextView)convertView.findViewById(R.id.kebiao_zhou91);
			listItemView.kebiao_zhou911=(TextView)convertView.findViewById(R.id.kebiao_zhou911);
            listItemView.kebiao_path91=(TextView)convertView.findViewById(R.id.kebiao_path91);
            listItemView.kebiao_path911=(TextView)convertView.findViewById(R.id.kebiao_path911);
			
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			// The tag must be the ListItemView stored when this row was inflated; a view carrying
			// any other tag would fail this cast.
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// With an empty list nothing is written, and the row is returned as it came in.
		if(this.listItems.size()>0)
		{
			// The bare position number is a fallback label. Positions 0 to 6 overwrite it below,
			// so only a position of 7 or more keeps the number.
			listItemView.xq.setText("" + position);
			GregorianCalendar gc = new GregorianCalendar();
	        // Read from the device clock on every call. Calendar numbers its days from SUNDAY as 1
	        // and MONDAY as 2, so each branch below compares against its own constant instead of
	        // doing arithmetic on the position.
	        int today = gc.get(Calendar.DAY_OF_WEEK);

			// Position 0 is Monday, through position 6 for Sunday. For example, on a Wednesday
			// today equals Calendar.WEDNESDAY, so row 2 reads 今天是 星期三 and every other row shows
			// only its weekday.
			if (position == 0) {
				String temp = "";
				if (today == Calendar.MONDAY)
					temp = "今天是 ";
				temp += "星期一";
				listItemView.xq.setText(temp);
			}

			if (position == 1) {
				String temp = "";
				if (today == Calendar.TUESDAY)
					temp = "今天是 ";
				temp += "星期二";
				listItemView.xq.setText(temp);
			}

			if (position == 2) {
				String temp = "";
				if (today == Calendar.WEDNESDAY)
					temp = "今天是 ";
				temp += "星期三";
				listItemView.xq.setText(temp);
			}

			if (position == 3) {
				String temp = "";
				if (today == Calendar.THURSDAY)
					temp = "今天是 ";
				temp += "星期四";
				listItemView.xq.setText(temp);
			}

			if (position == 4) {
				String temp = "";
				if (today == Calendar.FRIDAY)
					temp = "今天是 ";
				temp += "星期五";
				listItemView.xq.setText(temp);
			}

			if (position == 5) {
				String temp = "";
				if (today == Calendar.SATURDAY)
					temp = "今天是 ";
				temp += "星期六";
				listItemView.xq.setText(temp);
			}

			if (position == 6) {
				String temp = "";
				if (today == Calendar.SUNDAY)
					temp = "今天是 ";
				temp += "星期日";
				listItemView.xq.setText(temp);
			}

			// The fields d12 to d911 of the entry are read directly below, so each of them must be
			// non-null for the row to bind.
			final Schedule s = listItems.get(position);
			// The primary entry is written even when it is empty, and its visibility is never
			// changed here, so it keeps whatever the layout sets.
			listItemView.kebiao_classname12.setText(s.d12.classname);
			listItemView.kebiao_path12.setText(s.d12.path);
			listItemView.kebiao_zhou12.setText(s.d12.zhou);
			// The secondary views are explicitly shown or hidden on every call, not just filled,
			// because a recycled row may still hold another day's second class. For example, a row
			// that showed d121 for Monday and is reused for a Tuesday without one gets those three
			// views set to GONE.
			if (!StringUtils.isEmptyOrNull(s.d121.classname)) {
				listItemView.kebiao_classname121
						.setText(s.d121.classname);
				listItemView.kebiao_zhou121.setText(s.d121.zhou);
				listItemView.kebiao_path121.setText(s.d121.path);
				listItemView.kebiao_classname121.setVisibility(View.VISIBLE);
				listItemView.kebiao_zhou121.setVisibility(View.VISIBLE);
				listItemView.kebiao_path121.setVisibility(View.VISIBLE);
			} else {
				// Hidden views keep their old text; only their visibility changes.
				listItemView.kebiao_classname121.setVisibility(View.GONE);
				listItemView.kebiao_zhou121.setVisibility(View.GONE);
				listItemView.kebiao_path121.setVisibility(View.GONE);
			}

			// The remaining periods follow the same pattern: the primary entry is always written,
			// and the secondary one is shown only when it has a class name.
			listItemView.kebiao_classname34.setText(s.d34.classname);
			listItemView.kebiao_path34.setText(s.d34.path);
			listItemView.kebiao_zhou34.setText(s.d34.zhou);
			if (!StringUtils.isEmptyOrNull(s.d341.classname)) {
				listItemView.kebiao_classname341
						.setText(s.d341.classname);
				listItemView.kebiao_zhou341.setText(s.d341.zhou);
				listItemView.kebiao_path341.setText(s.d341.path);
				listItemView.kebiao_classname341.setVisibility(View.VISIBLE);
				listItemView.kebiao_zhou341.setVisibility(View.VISIBLE);
				listItemView.kebiao_path341.setVisibility(View.VISIBLE);
			} else {
				listItemView.kebiao_classname341.setVisibility(View.GONE);
				listItemView.kebiao_zhou341.setVisibility(View.GONE);
				listItemView.kebiao_path341.setVisibility(View.GONE);
			}

			listItemView.kebiao_classname56.setText(s.d56.classname);
			listItemView.kebiao_path56.setText(s.d56.path);
			listItemView.kebiao_zhou56.setText(s.d56.zhou);
			if(!StringUtils.isEmptyOrNull(s.d561.classname))
			{
				listItemView.kebiao_classname561.setText(s.d561.classname);
				listItemView.kebiao_zhou561.setText(s.d561.zhou);
				listItemView.kebiao_path561.setText(s.d561.path);
				listItemView.kebiao_classname561.setVisibility(View.VISIBLE);
				listItemView.kebiao_zhou561.setVisibility(View.VISIBLE);
				listItemView.kebiao_path561.setVisibility(View.VISIBLE);
			}else {
				listItemView.kebiao_classname561.setVisibility(View.GONE);
				listItemView.kebiao_zhou561.setVisibility(View.GONE);
				listItemView.kebiao_path561.setVisibility(View.GONE);
			}
			
			
			listItemView.kebiao_classname78.setText(s.d78.classname);
			listItemView.kebiao_path78.setText(s.d78.path);
			listItemView.kebiao_zhou78.setText(s.d78.zhou);
			if(!StringUtils.isEmptyOrNull(s.d781.classname))
			{
				listItemView.kebiao_classname781.setText(s.d781.classname);
				listItemView.kebiao_zhou781.setText(s.d781.zhou);
				listItemView.kebiao_path781.setText(s.d781.path);
				listItemView.kebiao_classname781.setVisibility(View.VISIBLE);
				listItemView.kebiao_zhou781.setVisibility(View.VISIBLE);
				listItemView.kebiao_path781.setVisibility(View.VISIBLE);
			}else {
				listItemView.kebiao_classname781.setVisibility(View.GONE);
				listItemView.kebiao_zhou781.setVisibility(View.GONE);
				listItemView.kebiao_path781.setVisibility(View.GONE);
			}
			
			
			listItemView.kebiao_classname91.setText(s.d91.classname);
			listItemView.kebiao_path91.setText(s.d91.path);
			listItemView.kebiao_zhou91.setText(s.d91.zhou);
			if(!StringUtils.isEmptyOrNull(s.d911.classname))
			{
				listItemView.kebiao_classname911.setText(s.d911.classname);
				listItemView.kebiao_zhou911.setText(s.d911.zhou);
				listItemView.kebiao_path911.setText(s.d911.path);
				listItemView.kebiao_classname911.setVisibility(View.VISIBLE);
				listItemView.kebiao_zhou911.setVisibility(View.VISIBLE);
				listItemView.kebiao_path911.setVisibility(View.VISIBLE);
			}else {
				listItemView.kebiao_classname911.setVisibility(View.GONE);
				listItemView.kebiao_zhou911.setVisibility(View.GONE);
				listItemView.kebiao_path911.setVisibility(View.GONE);
			}
			
			
		}
		// Returned whether or not data was written; the same view may later come back in as
		// convertView.
		return convertView;
	}
}
