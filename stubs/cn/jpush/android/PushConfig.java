// Stand-in for the JPush SDK's cn.jpush.android.PushConfig: settings that JPushInterface.init reads from the manifest.
package cn.jpush.android;

public final class PushConfig {
	public static String appKey;
	public static String channel;
	public static boolean skipInstrumentCheck;
	public static int iconId;
}
