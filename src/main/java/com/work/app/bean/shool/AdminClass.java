/*
 * Plain data holder for an administrative class: class name, name and specialty direction.
 */
package com.work.app.bean.shool;

import com.work.app.bean.Entity;

/**
 * 行政班级信息
 * 
 * 
 * 
 */
public class AdminClass extends Entity {
	public String ClassName=null;
	public String Name=null;
	public String Direction=null;// 专业方向
}
