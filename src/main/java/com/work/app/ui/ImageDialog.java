package com.work.app.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.work.app.R;
import com.work.app.common.BitmapManager;
import com.work.app.common.UIHelper;

//图片浏览：extra "zoom" 为 true 时按屏幕宽度显示大图
public class ImageDialog extends SeatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean zoom = getIntent().getBooleanExtra("zoom", false);
		setContentView(zoom ? R.layout.image_zoom_dialog : R.layout.image_dialog);
		ImageView image = (ImageView) findViewById(zoom ? R.id.imagezoomdialog_image : R.id.imagedialog_image);
		image.setOnClickListener(UIHelper.finish(this));
		String url = getIntent().getStringExtra("img_url");
		if (zoom)
			new BitmapManager(null).loadBitmapMax(url, image, null, this);
		else
			new BitmapManager(null).loadBitmap(url, image);
	}
}
