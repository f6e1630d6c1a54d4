package com.work.app.bean.shool;

import com.work.app.bean.Entity;

/**
 * 考试结果
 * 
 * 
 * 
 */
public class TestResult extends Entity {
	public int SchoolTerm=0;// 第几期
	public String SchoolYear=null;// 学年
	/**
	 * A value of 0 makes CjList.parse drop the course.
	 */
	public int MaxValue=0;// 成绩
	public String MaxText=null;// 成绩
	public String Twists=null;// 绩点
}
