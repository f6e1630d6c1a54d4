/*
 * Parses a JSON array of exam arrangements, one TeachingClass each, into a list sorted by seat
 * number from highest to lowest. The class also acts as its own comparator, used inside parse
 * through a separate instance.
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
	public int compare(Object o0, Object o1) {
		TeachingClass exam0 = (TeachingClass) o0;
		TeachingClass exam1 = (TeachingClass) o1;

		// Seat 12 against seat 30 gives 30 - 12 = 18, so seat 30 sorts first; equal seats keep
		// their parsed order because Collections.sort is stable.
		return exam1.SeatNumber - exam0.SeatNumber;
	}

	public static KsapList parse(String jsonString) throws IOException,
	    AppException {
		KsapList list = new KsapList();

		TeachingClass[] entity = JSONHelper.parseArray(jsonString,
		    TeachingClass.class);
		for (TeachingClass ks : entity) {
			list.getKsaplist().add(ks);
		}

		KsapList ksaplist = new KsapList();
		Collections.sort(list.getKsaplist(), ksaplist);

		return list;
	}
}
