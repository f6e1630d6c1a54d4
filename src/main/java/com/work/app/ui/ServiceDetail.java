package com.work.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.adapter.ListViewTakeoutAdapter;
import com.work.app.bean.Service;
import com.work.app.common.BitmapManager;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

/**
 * 服务详情：外卖、兼职、周边、租房
 */
public class ServiceDetail extends SeatActivity {

	private static final int[] ROWS = { R.id.service_detail_work_money, R.id.service_detail_work_timeout,
			R.id.service_detail_work_num, R.id.service_detail_work_gender, R.id.service_detail_work_time,
			R.id.service_detail_work_path };

	private Service service;
	private String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_detail);
		service = (Service) getIntent().getSerializableExtra("service");
		findViewById(R.id.service_detail_back).setOnClickListener(UIHelper.finish(this));

		Service s = service;
		String[] rows;// 依次为 标签,内容：与列表项显示的字段相同
		switch (s.getFlag()) {
		case 1:
			rows = new String[] { "店铺: ", s.getOutsp(), "送餐时间: ", s.getOutcantime(), "起送金额: ", s.getOutcanmoney(),
					"配送范围: ", s.getOutcanpath(), "送达时间: ", s.getOutpretime() };
			break;
		case 2:
			rows = new String[] { "地点: ", s.getWorkspath(), "人数: ", s.getWorknum(), "性别: ", s.getWorkgender(),
					"薪资: ", s.getWorkmoney(), "公司: ", s.getWorkcompany() };
			break;
		case 3:
			rows = new String[] { "类型: ", s.getSidetype(), "营业时间: ", s.getWorkouttime(), "地址: ", s.getSidepath() };
			break;
		default:
			rows = new String[] { "简介: ", s.getOtherscontent(), "标签: ", s.getOtherfoot() };
		}
		for (int i = 0; i < ROWS.length; i++) {
			TextView tv = (TextView) findViewById(ROWS[i]);
			boolean has = i * 2 < rows.length && !StringUtils.isEmptyOrNull(rows[i * 2 + 1]);
			tv.setVisibility(has ? View.VISIBLE : View.GONE);
			if (has)
				tv.setText(rows[i * 2] + rows[i * 2 + 1]);
		}
		((TextView) findViewById(R.id.service_detail_title)).setText(s.getTitle());
		((TextView) findViewById(R.id.service_detail_pubtime)).setText((s.getUser().getUid() != 0 ? s.getUser()
				.getName() + "  " : "") + StringUtils.friendly_time(s.getPubtime()));
		((TextView) findViewById(R.id.service_detail_content)).setText(s.getContent());
		ImageView img = (ImageView) findViewById(R.id.service_detail_img1);
		img.setVisibility(StringUtils.isEmptyOrNull(s.getSimg()) ? View.GONE : View.VISIBLE);
		if (!StringUtils.isEmptyOrNull(s.getSimg()))
			new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.serviceoutdefault))
					.loadBitmap(s.getSimg(), img);
		// 外卖菜单
		ListView takeouts = (ListView) findViewById(R.id.service_detail_takeouts);
		takeouts.setVisibility(s.getFlag() == 1 ? View.VISIBLE : View.GONE);
		takeouts.setAdapter(new ListViewTakeoutAdapter(this, s.getTakeouts(), R.layout.takeout_listitem));

		// 联系方式：有短号时拨打短号
		((TextView) findViewById(R.id.service_detail_linkman)).setText(s.getLinkman());
		((TextView) findViewById(R.id.service_detail_phone)).setText(s.getPhone());
		boolean sphone = !StringUtils.isEmptyOrNull(s.getSphone());
		((TextView) findViewById(R.id.service_detail_sphone)).setText(sphone ? "(" + s.getSphone() + ")" : "");
		number = sphone ? s.getSphone() : s.getPhone();
		View call = findViewById(R.id.service_detail_lphone), sms = findViewById(R.id.service_detail_lsphone);
		call.setOnClickListener(contactClickListener);
		sms.setOnClickListener(contactClickListener);
		if (StringUtils.isEmptyOrNull(number)) {
			call.setVisibility(View.GONE);
			sms.setVisibility(View.GONE);
		}
		View mes = findViewById(R.id.service_detail_lmes);
		mes.setVisibility(s.getUser().getUid() != 0 ? View.VISIBLE : View.GONE);
		mes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showMessagePub(ServiceDetail.this, service.getUser().getUid(), service.getUser().getName());
			}
		});
	}

	private View.OnClickListener contactClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
				UIHelper.ToastMessage(ServiceDetail.this, "设备无此功能");
			} else if (v.getId() == R.id.service_detail_lphone) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
			} else {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + number));
				it.putExtra("sms_body", "您好,我对你在掌上嘉院发布的 \" " + service.getTitle() + " \"很感兴趣，想进一步了解下。");
				startActivity(it);
			}
		}
	};
}
