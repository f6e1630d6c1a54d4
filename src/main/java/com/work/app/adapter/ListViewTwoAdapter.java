/*
 * Binds a list of Two records to ListView rows, inflating the given layout and caching each row's
 * child views in a ListItemView holder stored as the row's tag. getView takes one Two per
 * position, shows or hides the image and client label, and fills the text fields. Rows are
 * recycled, so each branch resets visibility, text and click listener. Tapping a thumbnail opens
 * the large image URL kept in the image view's tag; tapping an image with no thumbnail opens the
 * record's detail screen.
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
import com.work.app.bean.Two;
import com.work.app.common.BitmapManager;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

import java.util.List;

public class ListViewTwoAdapter extends BaseAdapter {

    private Context context;
    private List<Two> listItems;
    private LayoutInflater listContainer;
    private BitmapManager bmpManager;
    private int itemViewResource;

    /**
     * Holder for one row's child views, found once per inflated row so that recycled rows skip the
     * lookups.
     */
    static class ListItemView {
        public TextView client;
        public ImageView img;
        public TextView newold;
        public TextView price;
        public TextView pubtime;
        public TextView title;
        public TextView type;
    }

    /**
     * One instance is shared by every row; it reads the large image URL that getView stores in the
     * image view's tag, so that tag must be set whenever this listener is attached.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UIHelper.showImageDialog(v.getContext(), (String) v.getTag());
        }
    };

    public ListViewTwoAdapter(Context context, List<Two> data, int resource) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        listItems = data;
        //创建位图加载器,以默认图片作为占位图
        bmpManager = new BitmapManager(BitmapFactory.decodeResource(context
                .getResources(), R.drawable.twodefault));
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ListItemView listItemView;
        // A null view means no recycled row is available, so one is inflated and gets a new
        // holder; otherwise the holder from the earlier inflation is reused.
        if (view == null) {
            view = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.img = (ImageView) view.findViewById(R.id.two_listitem_img);
            listItemView.newold = (TextView) view.findViewById(R.id.two_listitem_new);
            listItemView.price = (TextView) view.findViewById(R.id.two_listitem_price);
            listItemView.pubtime = (TextView) view.findViewById(R.id.two_listitem_puptime);
            listItemView.title = (TextView) view.findViewById(R.id.two_listitem_title);
            listItemView.type = (TextView) view.findViewById(R.id.two_listitem_type);
            listItemView.client = (TextView) view.findViewById(R.id.two_listitem_client);
            view.setTag(listItemView);

        } else {
            listItemView = (ListItemView) view.getTag();
        }

        //设置文字和图片
        final Two two = listItems.get(position);
        String imgSmall = "";
        String imgBig = "";
        // For flag 1 the default picture is set first, so a recycled row does not keep showing the
        // previous item's bitmap while the thumbnail loads; any other flag hides the image.
        if (two.getFlag() == 1) {
            listItemView.img.setImageResource(R.drawable.twodefault);
            listItemView.img.setVisibility(View.VISIBLE);

        } else {
            listItemView.img.setVisibility(View.GONE);

        }
        //移动端
        if (StringUtils.isEmpty(two.getAppclient())
                || two.getAppclient().equals("null")) {
            listItemView.client.setVisibility(View.GONE);
            listItemView.client.setText("");

        } else {
            listItemView.client.setVisibility(View.VISIBLE);
            listItemView.client.setText("用[" + two.getAppclient() + "]发布");
        }
        // Only the first image of a flag-1 record is used. With flag 1 but an empty image list
        // both URLs stay empty, so the default picture remains and the detail-click branch below
        // is taken.
        if (two.getFlag() == 1 && two.getImgs().size() > 0) {
            imgSmall = two.getImgs().get(0).getSurl();
            imgBig = two.getImgs().get(0).getBurl();
        }
        if (!StringUtils.isEmptyOrNull(imgSmall)) {
            //加载缩略图,点击时显示大图
            bmpManager.loadBitmap(imgSmall, listItemView.img);
            // The listener reads the large URL from the tag set on the next line, so both must be
            // updated together for each bound row.
            listItemView.img.setOnClickListener(imageClickListener);
            listItemView.img.setTag(imgBig);
        } else {
            // A new listener per bind captures this row's Two and replaces any listener left on a
            // recycled view.
            listItemView.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UIHelper.showTwoDetail(v.getContext(), two);

                }
            });
        }
        listItemView.newold.setText(two.getNewold());
        listItemView.newold.setTag(two);
        listItemView.price.setText(two.getPrice());
        listItemView.pubtime.setText(StringUtils.friendly_time(two.getPubdate()));
        listItemView.title.setText(two.getTitle());
        listItemView.type.setText(two.getType());

        return view;
    }
}
