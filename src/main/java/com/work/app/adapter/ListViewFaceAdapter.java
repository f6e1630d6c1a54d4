/*
 * Lists photo entries for the face ranking, with each row showing the photo, name, introduction,
 * heat and score of a FaceList.Face. Rows are recycled through a tag-held holder. Photos are
 * loaded by one shared BitmapManager that starts from a placeholder thumbnail decoded once in the
 * constructor.
 */
package com.work.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.FaceList;
import com.work.app.common.BitmapManager;

import java.util.List;

public class ListViewFaceAdapter extends BaseAdapter {

	private List<FaceList.Face> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private BitmapManager bmpManager;
	static class ListItemView { // 自定义控件集合
		public ImageView img;// 照片
		public TextView name;// 名字
		public TextView info;// 介绍
		public TextView hot;// 热度
		public TextView grade;// 得分
	}

	public ListViewFaceAdapter(Context context, List<FaceList.Face> data, int resource) {
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
		// The placeholder bitmap is decoded once here and handed to the manager, not per row.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.qiu_thumb_pic));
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
	 * 显示排行中的照片、名字、介绍、热度和得分
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			// The row uses the second-hand list's layout ids; its title, new, type and client
			// views carry name, info, heat and score.
			listItemView.img = (ImageView) convertView.findViewById(R.id.two_listitem_img);
			listItemView.name = (TextView) convertView.findViewById(R.id.two_listitem_title);
			listItemView.info = (TextView) convertView.findViewById(R.id.two_listitem_new);
			listItemView.hot = (TextView) convertView.findViewById(R.id.two_listitem_type);
			listItemView.grade = (TextView) convertView.findViewById(R.id.two_listitem_client);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		FaceList.Face face = listItems.get(position);
		// Loaded on every call, because a recycled ImageView still holds the previous row's photo
		// until it is replaced.
		bmpManager.loadBitmap(face.getMimg(), listItemView.img);
		listItemView.name.setText(face.getName());
		// The face is put on the name view's tag so a click handler can get the entry from the
		// view.
		listItemView.name.setTag(face);
		listItemView.info.setText(face.getInfo());
		// Heat gets a ℃ suffix and the score a 分 suffix, e.g. hot 36 shows "36℃ ".
		listItemView.hot.setText(face.getHot() + "℃ ");
		listItemView.grade.setText(face.getGrade() + "分");
		return convertView;
	}
}
