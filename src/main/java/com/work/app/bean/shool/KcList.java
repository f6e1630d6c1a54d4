/*
 * Parses a JSON array of courses into a list sorted by planned term, largest first, and doubles as
 * the comparator for that order, which CjList also uses.
 */
package com.work.app.bean.shool;

import com.work.app.AppException;
import com.work.app.bean.Entity;
import com.work.app.common.JSONHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 课程信息
 * 
 * 
 * 
 */
public class KcList extends Entity implements Comparator{

	private List<KcCourse> kclist=new ArrayList<KcCourse>();

	public List<KcCourse> getKclist() {
		return kclist;
	}

	public void setKclist(List<KcCourse> kclist) {
		this.kclist = kclist;
	}
	
	public static KcList parse(String jsonString) throws IOException,
	AppException {
	KcList list = new KcList();

	KcCourse[] entity= JSONHelper.parseArray(jsonString,
	KcCourse.class);
	
	for( KcCourse course : entity)
	{
		list.getKclist().add(course);
	 }
	 
	 // This instance serves only as the comparator; its own list stays empty.
	 KcList kclist = new KcList();
	 Collections.sort(list.getKclist(),
			 kclist);
     
		
	 return list;
	}

	
		@Override
		public int compare(Object o0, Object o1) {

			KcCourse course0 = (KcCourse) o0;
			KcCourse course1 = (KcCourse) o1;

			// Terms 2 and 5 give 5 - 2 = 3, so the term 5 course goes first; both courses need a
			// non-null PlanCourse.
			return course1.PlanCourse.Term - course0.PlanCourse.Term;
		}
}
