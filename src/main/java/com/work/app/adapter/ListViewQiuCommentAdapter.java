/*
 * Binds QiuComment entries to rows showing a floor-and-author heading and link-parsed content.
 * Each row caches its two looked-up views in a holder stored in the tag. Each bind overwrites both
 * texts, so a recycled row shows only the current comment.
 */
package com.work.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.QiuComment;
import com.work.app.common.StringUtils;
import com.work.app.widget.LinkView;

import java.util.List;

public class ListViewQiuCommentAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源
	private List<QiuComment> listItems;// 数据集合

	static class ListItemView { // 自定义控件集合
		public TextView name;
		public LinkView content;
		public TextView floor;
	}

	public ListViewQiuCommentAdapter(Context context, List<QiuComment> data, int resource,
			Activity ac) {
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
		ListItemView listItemView = null;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);
			// 获取控件对象
			listItemView = new ListItemView();
			listItemView.name = (TextView) convertView
					.findViewById(R.id.qiucomment_listitem_username);
			listItemView.content = (LinkView) convertView
					.findViewById(R.id.qiucomment_listitem_content);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		QiuComment comment = listItems.get(position);

		// The heading needs both a user and a non-empty username: floor 3 with user ab gives "3楼
		// ab". Otherwise the text is cleared, so a recycled row does not keep another comment's
		// heading.
		if (comment.getUser() != null
				&& !StringUtils.isEmptyOrNull(comment.getUser().getUsername())) {
			listItemView.name.setText(comment.getFloor() + "楼     "
					+ comment.getUser().getUsername());
		}
		else
			listItemView.name.setText("");
		// parseLinkText is called right after the content is replaced, and the comment itself is
		// stored as the content view's tag.
		listItemView.content.setText(comment.getContent());
		listItemView.content.parseLinkText(); // 解析链接
		listItemView.content.setTag(comment);

		return convertView;
	}
}
