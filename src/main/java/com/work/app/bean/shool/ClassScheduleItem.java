package com.work.app.bean.shool;

import com.work.app.bean.Entity;

/**
 * 课程时间安排信息
 * 
 * 
 * 
 */
public class ClassScheduleItem extends Entity {
	public String Address=null;// 上课地点
	/**
	 * StartWeek to EndWeek give the week range; numeric fields default to 0.
	 */
	public int Day=0;// 星期几？ 1,2,3,4,5,6,7
	public int EndWeek=0;// 结束周
	public String WeekType=null;// 周类型
	public int Length=0;// 长度
	public int Section=0;// 节次
	public int StartWeek=0;// 开始周
	public String ClassName=null;// 班级名称
	public int SectionGroup=0;
}
