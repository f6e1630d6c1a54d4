/*
 * Turns a JSON array of course results into grade data grouped by term. parse keeps only courses
 * with a nonzero score and fills in missing term numbers from other courses of the same school
 * year and term. It sorts the courses largest term first with KcList's comparator, then walks the
 * sorted list once. Each run of equal terms becomes a CjList bucket, stored in arraylist at that
 * term's index and split into required, elective and public elective lists. cardList gets one
 * SpinnerItem per term for a selector.
 */
package com.work.app.bean.shool;

import com.work.app.AppException;
import com.work.app.bean.Entity;
import com.work.app.common.Itemable;
import com.work.app.common.JSONHelper;
import com.work.app.common.SpinnerItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 综合成绩信息
 * 
 * 
 * 
 */
public class CjList extends Entity {
	public List<KcCourse> bxklist = new ArrayList<KcCourse>();
	public List<KcCourse> xxklist = new ArrayList<KcCourse>();
	public List<KcCourse> ggxxklist = new ArrayList<KcCourse>();
	public List<Itemable> cardList = new ArrayList<Itemable>();
	private List<KcCourse> list = new ArrayList<KcCourse>();
	public int maxTerm = 0;
	/**
	 * Per-term buckets indexed by term number; parse throws ArrayIndexOutOfBoundsException for a
	 * term below 0 or above 19.
	 */
	public CjList[] arraylist = new CjList[20];

	public List<KcCourse> getList() {
		return list;
	}

	public void setList(List<KcCourse> list) {
		this.list = list;
	}

	public static CjList parse(String jsonString) throws IOException,
			AppException {

		// Maps a school year string joined with its term number, such as a year string followed by
		// 2, to the planned term learned for that pair.
		Map<String, Integer> map = new HashMap<String, Integer>();

		CjList cjlist = new CjList();

		KcCourse[] courses = JSONHelper.parseArray(jsonString, KcCourse.class);

		// First pass learns terms only from scored courses that already carry a term; a later
		// course with the same key overwrites an earlier one.
		for (KcCourse skc : courses) {
			if (skc.PlanCourse.Term != 0
					&& skc.TestResult.MaxValue != 0) {

				map.put(skc.TestResult.SchoolYear
						+ skc.TestResult.SchoolTerm, skc.PlanCourse.Term);
			}
		}
		for (KcCourse skc : courses) {
			if (skc.TestResult.MaxValue != 0) {
				// Unscored courses are dropped. A scored course with term 0 takes the term learned
				// for its key, or stays 0 if none was learned, which sorts it last.
				if (skc.PlanCourse.Term == 0 && map.containsKey(skc.TestResult.SchoolYear + skc.TestResult.SchoolTerm)) {
					skc.PlanCourse.Term = map.get(skc.TestResult.SchoolYear
							+ skc.TestResult.SchoolTerm);
				}
				cjlist.getList().add(skc);
			}
		}

		KcList kcList = new KcList();

		// Descending by term, so the first course holds the largest term, which is kept in
		// maxTerm.
		Collections.sort(cjlist.getList(), kcList);
		if (cjlist.getList().size() == 0) {
			return cjlist;
		} else {
			KcCourse skc = cjlist.getList().get(0);
			CjList termList = new CjList();
			int term = cjlist.getList().get(0).PlanCourse.Term;
			SpinnerItem cardEntity = new SpinnerItem();
			cardEntity.val = term;
			cjlist.maxTerm = term;
			cardEntity.setItemName(skc.TestResult.SchoolYear + "学年 第"
					+ skc.TestResult.SchoolTerm + " 学期");
			cjlist.cardList.add(cardEntity);
			// Type1 must be non-null; a course of any other type still opens its term's card but
			// lands in no bucket list.
			if (skc.Type1.equals("选修课")) {
				termList.xxklist.add(skc);
			} else if (skc.Type1.equals("必修课")) {
				termList.bxklist.add(skc);
			} else if (skc.Type1.equals("公共选修课")) {
				termList.ggxxklist.add(skc);
			}
			// Example: sorted terms 3, 3, 2 put two courses in the term 3 bucket; the 2 then
			// stores that bucket in arraylist[3] and starts a new bucket with its own card.
			for (int i = 1; i < cjlist.getList().size(); i++) {

				skc = cjlist.getList().get(i);

				if (skc.PlanCourse.Term == term) {
					if (skc.Type1.equals("选修课")) {
						termList.xxklist.add(skc);
					} else if (skc.Type1.equals("必修课")) {
						termList.bxklist.add(skc);
					} else if (skc.Type1.equals("公共选修课")) {
						termList.ggxxklist.add(skc);
					}

				} else {

					cjlist.arraylist[term] = termList;

					termList = new CjList();

					term = skc.PlanCourse.Term;
					SpinnerItem nextCard = new SpinnerItem();
					nextCard.val = term;
					nextCard.setItemName(skc.TestResult.SchoolYear
							+ "学年 第" + skc.TestResult.SchoolTerm + " 学期");
					cjlist.cardList.add(nextCard);
					if (skc.Type1.equals("选修课")) {
						termList.xxklist.add(skc);
					} else if (skc.Type1.equals("必修课")) {
						termList.bxklist.add(skc);
					} else if (skc.Type1.equals("公共选修课")) {
						termList.ggxxklist.add(skc);
					}
				}
			}

			// The last bucket is stored here because no term change follows it.
			cjlist.arraylist[term] = termList;
		}

		return cjlist;
	}

}
