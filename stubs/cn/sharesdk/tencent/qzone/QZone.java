// Stand-in for ShareSDK 2.x cn.sharesdk.tencent.qzone.QZone: the platform name.
package cn.sharesdk.tencent.qzone;

public class QZone {

	public static final String NAME = "QZone";
}
