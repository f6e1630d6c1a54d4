// Stand-in for ShareSDK 2.x cn.sharesdk.framework.Platform: valid once showUser has authorized the account set by ShareSDK.setAccount.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	private static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private String userId, nickname, icon;
	private HashMap<String, Object> res;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	synchronized void setAccount(String userId, String nickname, String icon, HashMap<String, Object> res) {
		this.userId = userId;
		this.nickname = nickname;
		this.icon = icon;
		this.res = res;
		db.set(null, null, null);
	}

	public boolean isValid() {
		return userId != null && db.getUserId() != null;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers at once on the caller's thread from the stored account, whereas ShareSDK requests
	 * the user's details from the platform before calling back.
	 */
	public void showUser(String account) {
		if (listener == null)
			return;
		if (userId == null) {
			listener.onError(this, ACTION_USER_INFOR, new Throwable(name + " 授权失败"));
			return;
		}
		db.set(userId, nickname, icon);
		listener.onComplete(this, ACTION_USER_INFOR, res == null ? new HashMap<String, Object>() : res);
	}

	private String shared;

	/** Sharing reaches no outside service here: the platform keeps the text it would post. */
	public void share(ShareParams sp) {
		shared = sp.text;
	}

	public String getShared() {
		return shared;
	}

	public static class ShareParams {
		private String text;

		public void setText(String text) {
			this.text = text;
		}
	}
}
