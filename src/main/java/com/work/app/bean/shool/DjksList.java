/*
 * Holds the list of grade test results parsed from a JSON array. parse converts the string to
 * GradeTest objects through JSONHelper and adds them to a new list in array order, with no
 * filtering or sorting.
 */
package com.work.app.bean.shool;

import com.work.app.AppException;
import com.work.app.bean.Entity;
import com.work.app.common.JSONHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 等级考试信息列表
 * 
 * 
 * 
 */
public class DjksList extends Entity {

	private List<GradeTest> djkslist = new ArrayList<GradeTest>();

	public List<GradeTest> getdjkslist() {
		return djkslist;
	}

	public void setDjkslist(List<GradeTest> djkslist) {
		this.djkslist = djkslist;
	}

	public static DjksList parse(String jsonString) throws IOException,
			AppException {
		DjksList djkslist = new DjksList();

		GradeTest[] entity = JSONHelper.parseArray(jsonString, GradeTest.class);
		for (GradeTest djcj : entity) {

			djkslist.getdjkslist().add(djcj);
		}
		return djkslist;
	}
}
