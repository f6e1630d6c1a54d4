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
 * 考试安排信息
 * 
 * 
 * 
 */
public class KsapList extends Entity implements Comparator{

	private List<TeachingClass> ksaplist=new ArrayList<TeachingClass>();

	public List<TeachingClass> getKsaplist() {
		return ksaplist;
	}

	public void setKsaplist(List<TeachingClass> ksaplist) {
		this.ksaplist = ksaplist;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		TeachingClass user0 = (TeachingClass) arg0;
		TeachingClass user1 = (TeachingClass) arg1;

		return user1.SeatNumber - user0.SeatNumber;
	}

	public static KsapList parse(String jsonString) throws IOException,
	    AppException {
		KsapList getKsaplist = new KsapList();

		TeachingClass[] entity = JSONHelper.parseArray(jsonString,
		    TeachingClass.class);
		for (TeachingClass ks : entity) {
			getKsaplist.getKsaplist().add(ks);
		}

		KsapList ksaplist = new KsapList();
		Collections.sort(getKsaplist.getKsaplist(), ksaplist);

		return getKsaplist;
	}
}
