// Stand-in for the JPush SDK's cn.jpush.android.service.WakeLockHolder: holds the push wake lock.
package cn.jpush.android.service;

import android.os.PowerManager;

public final class WakeLockHolder {
	private static final WakeLockHolder instance = new WakeLockHolder();
	private PowerManager.WakeLock wakeLock;

	public static WakeLockHolder getInstance() {
		return instance;
	}

	public PowerManager.WakeLock getWakeLock() {
		return wakeLock;
	}

	public void setWakeLock(PowerManager.WakeLock wakeLock) {
		this.wakeLock = wakeLock;
	}
}
