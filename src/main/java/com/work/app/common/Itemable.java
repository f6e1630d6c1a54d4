package com.work.app.common;

/**
 * 用于显示标题（或其它文本）的接口。
 * 
 */
public interface Itemable {

	/**
	 * 获取对象显示内容
	 */
	public String getItemTitle();
}
