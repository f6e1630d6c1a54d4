/*
 * Settings screen that shows who is logged in, opens the login page in its settings mode, logs
 * out, and switches the app's sound flag kept in AppContext. The status label is filled once in
 * onCreate and changed again only by logout.
 */
package com.work.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.work.app.AppContext;
import com.work.app.R;
import com.work.app.common.UIHelper;

//设置页面：登录、注销、提示音
public class Setting extends SeatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		final AppContext ac = (AppContext) getApplication();
		final TextView content = (TextView) findViewById(R.id.setting_content);
		content.setText(ac.isLogin() ? "当前用户：" + ac.getLoginInfo().getName() : "未登录");
		findViewById(R.id.login_btn_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Setting.this, PageLogin.class);
				intent.putExtra("LOGINTYPE", PageLogin.LOGIN_SETTING);
				startActivity(intent);
				// finish() closes settings so the login page replaces it in the back stack instead
				// of sitting on top of it.
				finish();
			}
		});
		findViewById(R.id.main_menu_exit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ac.cleanLoginInfo();
				// The label is not refreshed anywhere else, so logout has to reset it here to
				// match the cleared login info.
				content.setText("未登录");
				UIHelper.ToastMessage(Setting.this, "已退出登录");
			}
		});
		CheckBox sound = (CheckBox) findViewById(R.id.menu_settings);
		// The box is checked before its listener is attached, so this initial value does not call
		// setConfigSound.
		sound.setChecked(ac.isAppSound());
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ac.setConfigSound(isChecked);
			}
		});
	}
}
