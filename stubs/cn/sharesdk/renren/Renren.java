// Stand-in for ShareSDK 2.x cn.sharesdk.renren.Renren: the platform name.
package cn.sharesdk.renren;

public class Renren {

	public static final String NAME = "Renren";
}
