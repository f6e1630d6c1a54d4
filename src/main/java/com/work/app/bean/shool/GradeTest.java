/*
 * Data holder for one grade test: its name, result and time.
 */
package com.work.app.bean.shool;

import com.work.app.bean.Entity;

/**
 * 等级考试信息
 * 
 * 
 * 
 */
public class GradeTest extends Entity {
	public String Name=null;// 名称
	public String Result=null;// 结果
	public String Time=null;// 时间
}
