/*
 * Shows a read-only profile for the User passed as the "user" serializable extra. Fields are
 * filled once in initView, with placeholder texts for an empty location, origin or description.
 * When the user has a phone image, tapping the phone row opens it in a zoom dialog.
 */
package com.work.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.work.app.R;
import com.work.app.bean.User;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

/** 
 * @Description: 好友详情
 */ 
public class FriendInfo extends SeatActivity
{
	private Handler mHandler;
	private ImageView back;
	private ImageView refresh;
	private User u;
	private TextView name;
	private ImageView sex;
	private TextView title;
	private TextView qq;
	private TextView location;
	private TextView from;
	private TextView info;
	private TextView phone;
	private TextView jointime;
	private TextView lasttime;
	private ImageView v;
	private ImageView you;
	private ImageView yuan;
	private LinearLayout phonei;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_info);
		initView();
	}

	private void initView()
	{
		// The "user" extra must be present, since every field below dereferences it.
		u=(User) getIntent().getSerializableExtra("user");
		back = (ImageView) findViewById(R.id.friend_info_back);
		back.setOnClickListener(UIHelper.finish(this));
		name=(TextView)findViewById(R.id.friend_info_name);
		sex=(ImageView)findViewById(R.id.friend_info_sex);
		title=(TextView)findViewById(R.id.friend_info_title);
		qq=(TextView)findViewById(R.id.friend_info_qq);
		location=(TextView)findViewById(R.id.friend_info_location);
		from=(TextView)findViewById(R.id.friend_info_from);
		info=(TextView)findViewById(R.id.friend_info_info);
		phone=(TextView)findViewById(R.id.friend_info_phone);
		phonei=(LinearLayout)findViewById(R.id.friend_info_phonei);
		jointime=(TextView)findViewById(R.id.friend_info_jointime);
		lasttime=(TextView)findViewById(R.id.friend_info_lasttime);
		v=(ImageView)findViewById(R.id.friend_info_v);
		you=(ImageView)findViewById(R.id.friend_info_you);
		yuan=(ImageView)findViewById(R.id.friend_info_yuan);
		
		jointime.setText(StringUtils.friendly_time(u.getJointime()));
		lasttime.setText(StringUtils.friendly_time(u.getLatestonline()));
		name.setText(u.getName());
		// Exactly "男" selects the male icon; any other value selects the female icon, and
		// getGender must not return null here.
		if(u.getGender().equals("男")){
			sex.setImageResource(R.drawable.widget_gender_man);
			sex.setVisibility(View.VISIBLE);
		}else{
			sex.setImageResource(R.drawable.widget_gender_woman);
			sex.setVisibility(View.VISIBLE);
		}
		title.setText(u.getUsertitle());
		qq.setText(u.getQq());
		location.setText(StringUtils.isEmptyOrNull(u.getLocation())?"<地球>":u.getLocation());
		
		// Each of the three badge icons is shown only for a flag value above zero.
		if(u.getIsv()>0)
			v.setVisibility(View.VISIBLE);
		else
			v.setVisibility(View.GONE);
		if(u.getIsy()>0)
			you.setVisibility(View.VISIBLE);
		else
			you.setVisibility(View.GONE);
		if(u.getIsyuan()>0)
			yuan.setVisibility(View.VISIBLE);
		else
			yuan.setVisibility(View.GONE);
		
		// String concatenation turns a null part into the text "null". For example, school null,
		// college "Arts" and grade "3" give "nullArts3", shown as "Arts3". When college and grade
		// are both null, temp2 is "nullnull" and the placeholder is shown whatever the school is.
		if(StringUtils.isEmptyOrNull(u.getRcollege())){
		// RCollege 为空时，用学校、学院和年级拼出来历
		String temp=u.getSchool()+u.getCollege()+u.getGrade();
		String temp2=u.getCollege()+u.getGrade();
		if(temp2.equals("nullnull"))
			temp="<来历不明,大家注意>";
		if(temp.equals("nullnullnull"))
			temp="<来历不明,大家注意>";
		from.setText(temp.replace("null", ""));
		}else{
			// With a non-empty rcollege, origin shows rcollege followed by adminclass.
			from.setText(u.getRcollege()+u.getAdminclass());
		}
		info.setText(StringUtils.isEmptyOrNull(u.getInfo())?"<太懒了,什么都没写>":u.getInfo());
		phone.setText(u.getPhone());
		// The image URL is kept in the row's tag, and the click listener is attached only when
		// that URL is non-empty.
		if(!StringUtils.isEmptyOrNull(u.getPhoneimg())){
			phonei.setTag(u.getPhoneimg());
			phonei.setOnClickListener(imageClickListener);
		}
	}
	private View.OnClickListener imageClickListener = new View.OnClickListener() {			
		public void onClick(View v) {
			UIHelper.showImageZoomDialog(v.getContext(), (String)v.getTag());
		}
	};
}
