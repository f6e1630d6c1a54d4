/*
 * Data holder for a course, with its type labels, class name, planned-course details and test
 * result, all empty until filled.
 */
package com.work.app.bean.shool;

import com.work.app.bean.Entity;

/**
 * 课程信息
 * 
 * 
 * 
 */
public class Course extends Entity {

	public String Id=null;// 课程Id
	public String Name=null;// 课程名
	public String Type1=null;// 课程类型
	public String Type2=null;// 课程类型
	public String Type3=null;// 课程类型
	public String ClassName=null;// 课程所在的班级名
	public String Sound=null;
	public PlanCourse PlanCourse=null;
	public TestResult TestResult=null;
	public int SchoolGrade=0;
}
