package com.work.app.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.work.app.R;

import java.util.List;

/**
 * 下拉框适配器，显示每项的getItemTitle()
 */
public class SpinnerAdapterImpl extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<Itemable> listItems;

	public SpinnerAdapterImpl(Context context, List<Itemable> data) {
		this.listContainer = LayoutInflater.from(context);
		this.listItems = data;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, R.layout.spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, R.layout.spinner_item_dropdown);
	}

	private View bindView(int position, View convertView, int resource) {
		if (convertView == null)
			convertView = listContainer.inflate(resource, null);
		((TextView) convertView.findViewById(R.id.cardname)).setText(listItems.get(position).getItemTitle());
		return convertView;
	}
}
