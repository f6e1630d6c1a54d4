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
	KcList jwcnewslist = new KcList();

	KcCourse[] entity= JSONHelper.parseArray(jsonString,
	KcCourse.class);
	
	for( KcCourse jwc : entity)
	{
		jwcnewslist.getKclist().add(jwc);
	 }
	 
	 KcList kclist = new KcList();
	 Collections.sort(jwcnewslist.getKclist(),
			 kclist);
     
		
	 return jwcnewslist;
	}

	
		@Override
		public int compare(Object arg0, Object arg1) {

			KcCourse user0 = (KcCourse) arg0;
			KcCourse user1 = (KcCourse) arg1;

			return user1.PlanCourse.Term - user0.PlanCourse.Term;
		}
}
