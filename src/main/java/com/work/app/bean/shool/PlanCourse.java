/*
 * Planned-course details: type, degree flag and term number, with term 0 treated by CjList as
 * unknown.
 */
package com.work.app.bean.shool;

import com.work.app.bean.Entity;

/**
 * 计划课程
 * 
 * 
 * 
 */
public class PlanCourse extends Entity {
	public String Type=null;
	public boolean IsDegree=false;
	public int Term=0;
}
