package com.work.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.bean.FaceList;
import com.work.app.bean.Lost;
import com.work.app.bean.Notice;
import com.work.app.bean.Service;
import com.work.app.bean.Two;
import com.work.app.bean.UserInformation;
import com.work.app.ui.FacePub;
import com.work.app.ui.FaceTs;
import com.work.app.ui.FriendInfo;
import com.work.app.ui.HousePub;
import com.work.app.ui.ImageDialog;
import com.work.app.ui.LostDetail;
import com.work.app.ui.LostPub;
import com.work.app.ui.MassDetail;
import com.work.app.ui.MassPub;
import com.work.app.ui.MessagePub;
import com.work.app.ui.OutFacePh;
import com.work.app.ui.PageLogin;
import com.work.app.ui.QuestionPub;
import com.work.app.ui.ServiceDetail;
import com.work.app.ui.TwoDetail;
import com.work.app.ui.UserReg;
import com.work.app.ui.WorkPub;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper {

	public final static String NOTICE_ACTION = "com.work.app.action.APPWIDGET_UPDATE";

	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 点击返回监听事件
	 */
	public static View.OnClickListener finish(final Activity activity) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	/**
	 * 发送通知广播
	 */
	public static void sendBroadCast(Context context, Notice notice) {
		if (notice == null)
			return;
		Intent intent = new Intent(NOTICE_ACTION);
		intent.putExtra("notice", notice);
		context.sendBroadcast(intent);
	}

	/**
	 * 编辑器内容变化时保存草稿
	 */
	public static TextWatcher getTextWatcher(final Activity context, final String tempKey) {
		return new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				((AppContext) context.getApplication()).setProperty(tempKey, s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};
	}

	/**
	 * 显示草稿内容
	 */
	public static void showTempEditContent(Activity context, EditText editer, String tempKey) {
		String tempContent = ((AppContext) context.getApplication()).getProperty(tempKey);
		if (!StringUtils.isEmpty(tempContent)) {
			editer.setText(tempContent);
			editer.setSelection(tempContent.length());
		}
	}

	public static void openBrowser(Context context, String url) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			ToastMessage(context, "无法浏览此网页");
		}
	}

	private static void show(Context context, Class<?> cls, Object... extras) {
		Intent intent = new Intent(context, cls);
		for (int i = 0; i < extras.length; i += 2) {
			Object v = extras[i + 1];
			if (v instanceof Integer)
				intent.putExtra((String) extras[i], (Integer) v);
			else if (v instanceof Boolean)
				intent.putExtra((String) extras[i], (Boolean) v);
			else if (v instanceof String)
				intent.putExtra((String) extras[i], (String) v);
			else
				intent.putExtra((String) extras[i], (java.io.Serializable) v);
		}
		context.startActivity(intent);
	}

	public static void showLoginDialog(Context context) {
		show(context, PageLogin.class);
	}

	public static void showUserReg(Context context) {
		show(context, UserReg.class);
	}

	/**
	 * 读取用户资料后显示用户中心
	 */
	public static void showUserCenter(final Context context, final int uid, String name) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1)
					show(context, FriendInfo.class, "user", ((UserInformation) msg.obj).getUser());
				else
					((AppException) msg.obj).makeToast(context);
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					msg.obj = ((AppContext) context.getApplicationContext()).getUserInformation(uid);
					msg.what = 1;
				} catch (AppException e) {
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	public static void showImageDialog(Context context, String imgUrl) {
		show(context, ImageDialog.class, "img_url", imgUrl);
	}

	public static void showImageZoomDialog(Context context, String imgUrl) {
		show(context, ImageDialog.class, "img_url", imgUrl, "zoom", true);
	}

	public static void showMessagePub(Context context, int friendId, String friendName) {
		show(context, MessagePub.class, "friend_id", friendId, "friend_name", friendName);
	}

	public static void showShareDialog(final Activity context, final String title, final String url) {
		final String[] platforms = { SinaWeibo.NAME, QZone.NAME, Renren.NAME };
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(new String[] { "新浪微博", "QQ空间", "人人网" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setText(title + " " + url);
						ShareSDK.getPlatform(context, platforms[which]).share(sp);
					}
				}).show();
	}

	/**
	 * 长按帖子的选项：自己的帖子可删除
	 */
	private static void showOptionDialog(final Activity context, final Thread thread) {
		if (thread == null) {
			ToastMessage(context, "只能删除自己发布的信息");
			return;
		}
		new AlertDialog.Builder(context).setTitle("操作")
				.setItems(new String[] { "删除" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						thread.start();
					}
				}).show();
	}

	public static void showLostOptionDialog(Activity context, Thread thread) {
		showOptionDialog(context, thread);
	}

	public static void showTwoOptionDialog(Activity context, Thread thread) {
		showOptionDialog(context, thread);
	}

	public static void showWorkOptionDialog(Activity context, Thread thread) {
		showOptionDialog(context, thread);
	}

	public static void showHouseOptionDialog(Activity context, Thread thread) {
		showOptionDialog(context, thread);
	}

	public static void showLostPub(Context context) {
		show(context, LostPub.class);
	}

	public static void showLostDetail(Context context, Lost lost) {
		show(context, LostDetail.class, "lost", lost);
	}

	public static void showQuestionPub(Context context) {
		show(context, QuestionPub.class);
	}

	public static void showTwoDetail(Context context, Two two) {
		show(context, TwoDetail.class, "two", two);
	}

	public static void showWorkPub(Context context) {
		show(context, WorkPub.class);
	}

	public static void showHousePub(Context context) {
		show(context, HousePub.class);
	}

	public static void showServiceDetail(Context context, Service service) {
		show(context, ServiceDetail.class, "service", service);
	}

	public static void showFacePub(Context context, int ggmm) {
		show(context, FacePub.class, "ggmm", ggmm);
	}

	public static void showFaceTs(Context context, FaceList.Face face1, FaceList.Face face2) {
		show(context, FaceTs.class, "face1", face1, "face2", face2);
	}

	public static void showFacePh(Context context, int ggmm) {
		show(context, OutFacePh.class, "ggmm", ggmm);
	}

	public static void showMassDetail(Context context, int id) {
		show(context, MassDetail.class, "mass_id", id);
	}

	public static void showMassPub(Context context) {
		show(context, MassPub.class);
	}
}
