// Stand-in for ShareSDK 2.x cn.sharesdk.framework.ShareSDK: one Platform per name; setAccount puts a third-party account on it.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Empty here, unlike ShareSDK, which initializes itself here.
	 */
	public static void initSDK(Context context) {
	}

	public static void setNetworkDevInfoEnable(boolean enable) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform plat = platforms.get(name);
		if (plat == null) {
			plat = new Platform(name);
			platforms.put(name, plat);
		}
		return plat;
	}

	/** Sets (userId null: removes) the account that the next authorization of this platform gets; res is what onComplete hands over. */
	public static void setAccount(String name, String userId, String nickname, String icon, HashMap<String, Object> res) {
		getPlatform(null, name).setAccount(userId, nickname, icon, res);
	}
}
