/*
 * Data holder for a teacher: id, name, taught class name and sex.
 */
package com.work.app.bean.shool;

import com.work.app.bean.Entity;

/**
 * 教师信息
 * 
 * 
 * 
 */
public class Teacher extends Entity {
	public String Id=null;// 教师Id
	public String Name=null;// 教师姓名
	public String ClassName=null;// 教师教授班级名
	public String Sex=null;
}
