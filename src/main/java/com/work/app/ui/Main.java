package com.work.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.work.app.R;

/**
 * 应用程序首页：每个功能一个按钮
 */
public class Main extends SeatActivity {

	private static final int[] BUTTONS = { R.id.main_menu_user, R.id.main_menu_setting, R.id.out_btn_find,
			R.id.out_btn_two, R.id.out_btn_work, R.id.out_btn_house, R.id.out_btn_side, R.id.out_btn_facemesh,
			R.id.frame_btn_shool_mem, R.id.out_btn_friend, R.id.out_btn_qiu, R.id.frame_btn_shool_kebiao, R.id.shool_btn_kb,
			R.id.shool_btn_kc, R.id.shool_btn_ksap, R.id.shool_btn_cj, R.id.shool_btn_djks, R.id.shool_btn_tz,
			R.id.shool_btn_tscx };
	private static final Class<?>[] SCREENS = { PageLogin.class, Setting.class, OutLost.class, OutTwo.class,
			OutWork.class, OutHouse.class, Outzktd.class, OutFace.class, OutMem.class, MassMain.class, OutQiu.class,
			KebiaoDialog.class, ShoolKeiBiao.class, ShoolKc.class, ShoolKsap.class, ShoolCj.class, ShoolDjks.class,
			ShoolJwcnews.class, Search.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		for (int i = 0; i < BUTTONS.length; i++) {
			final Class<?> screen = SCREENS[i];
			findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(Main.this, screen));
				}
			});
		}
		findViewById(R.id.shool_btn_xiaocao).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Main.this, OutFace.class).putExtra("type", 1));
			}
		});
	}
}
