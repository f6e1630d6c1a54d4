package com.work.app.bean.shool;

import com.work.app.bean.Entity;

/**
 * 课程信息
 * 
 * 
 * 
 */
public class KcCourse extends Entity {

	public String Id=null;// 课程的Id；
	public String Name=null;// 课程名；
	public String Type1=null;// 课程类型
	public String SchoolGrade=null;// 课程学分
	/**
	 * Created up front so Term reads 0 until data sets it.
	 */
	public PlanCourse PlanCourse=new PlanCourse();// 计划课程
	public TestResult TestResult=null;// 考试结果
}
