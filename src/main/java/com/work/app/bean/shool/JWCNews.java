/*
 * Data holder for one academic affairs notice: id, title, update time, link and two category
 * fields.
 */
package com.work.app.bean.shool;

import com.work.app.bean.Entity;

/**
 * 教务通知信息
 * 
 * 
 * 
 */
public class JWCNews extends Entity {
	public String Id=null;// 新闻的Id；
	public String Title=null;// 新闻的标题；
	public String UpdateTime=null;// 更新时间
	public String Url=null;
	public String BigClass=null;
	public String SmallClass=null;
}
