/*
 * Data holder for a teaching class with its course, teachers, administrative classes, schedule
 * items and exam details such as time, place and seat number. KsapList sorts lists of these by
 * SeatNumber.
 */
package com.work.app.bean.shool;

import com.work.app.bean.Entity;

/**
 * 教学班级
 * 
 * 
 * 
 */
public class TeachingClass extends Entity {
	public AdminClass[] AdminClasses;// 行政班级
	public int Capacity = 0;// 容量
	public String ClassName = null;// 班级名称
	public ClassScheduleItem[] ClassScheduleItems = null;
	public Course Course = null;// 班级课程
	public String Department = null;
	public String ExamAddress = null;// 考试地点
	public String ExamTime = null;// 考试时间
	public String Id = null;// 班级Id
	public String Name = null;// 班级名称
	public int Remainder = 0;
	public int SchoolTerm = 0;
	public String SchoolYear = null;// 学年
	public int SeatNumber = 0;// 座位号
	public String TaskId = null;
	public String TaskType = null;
	public Teacher[] Teachers = null;// 教师

}
