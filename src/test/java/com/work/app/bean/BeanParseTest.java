/*
 * Robolectric tests of the bean parsers and helpers: list beans with paging and an optional
 * notice, error replies turned into a Result, string null checks, JSONHelper filling school beans
 * by field name, and WorkURLs sorting links into types. Each test parses literal JSON or URLs and
 * checks the fields that come back, and checks that malformed input throws AppException.
 */
package com.work.app.bean;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.work.app.AppException;
import com.work.app.bean.shool.KcList;
import com.work.app.bean.shool.TeachingClass;
import com.work.app.common.JSONHelper;
import com.work.app.common.StringUtils;

/** The wire rules of the beans (Android's org.json, hence Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class BeanParseTest {

	/**
	 * One item as a format string with %d for the id, written with single quotes that the test
	 * swaps for double quotes before parsing.
	 */
	private static final String TWO = "{'id':%d,'flag':1,'title':'t','type':'书','linkman':'l','phone':'13800000000',"
			+ "'sphone':'','price':'5元','newold':'九成新','context':'c','pubtime':'2013-05-01 12:00:00'}";

	@Test
	public void listBeanReadsPageAndOptionalNotice() throws Exception {
		TwoList list = TwoList.parse(("{'count':57,'index':1,'page':2,'twos':[" + String.format(TWO, 7) + ","
				+ String.format(TWO, 8) + "],'notice':{'msgCount':3,'atmeCount':1}}").replace('\'', '"'));
		assertEquals(2, list.getPage());
		assertEquals(57, list.getCount());
		assertEquals(8, list.getTwolist().get(1).getId());
		assertEquals("c", list.getTwolist().get(0).getDeclare());
		assertEquals(3, list.getNotice().getMsgCount());
		assertEquals(1, list.getNotice().getAtmeCount());
		// Notice fields absent from the JSON read as 0; a list without a notice gets null, and a
		// list without a page throws AppException.
		assertEquals(0, list.getNotice().getReviewCount());

		assertNull(LostList.parse("{\"page\":0,\"losts\":[]}").getNotice());
		try {
			TwoList.parse("{\"count\":0,\"index\":0,\"twos\":[]}");
			fail("page is required");
		} catch (AppException e) {
		}
	}

	@Test
	public void memListErrorReplyBecomesResult() throws Exception {
		// A reply holding only an error still yields a list, with a result that is not OK, page 0
		// and no items; errorCode 1 counts as OK.
		MemList list = MemList.parse("{\"error\":{\"errorCode\":0,\"errorMessage\":\"请先登录\"}}");
		assertFalse(list.getResult().OK());
		assertEquals("请先登录", list.getResult().getErrorMessage());
		assertEquals(0, list.getPage());
		assertTrue(list.getMemlist().isEmpty());
		assertTrue(Result.parse("{\"errorCode\":1,\"errorMessage\":\"ok\"}").OK());
	}

	@Test
	public void nullStringsCountAsEmpty() throws Exception {
		// isEmptyOrNull treats blank strings and the word null, spaces trimmed, as empty, while
		// isEmpty does not treat "null" as empty.
		for (String s : new String[] { null, "", "  ", "null", " null " })
			assertTrue(s, StringUtils.isEmptyOrNull(s));
		assertFalse(StringUtils.isEmptyOrNull("nul"));
		assertFalse(StringUtils.isEmpty("null"));
		// JSON null reaches the beans as the string "null"
		assertNull(QiuComment.parse("{\"id\":1,\"content\":\"c\",\"floor\":2,\"user\":null}").getUser());
		// errorCode 1 in the result makes validation OK, and a user without a notice gets null.
		User user = User.parse("{\"result\":{\"errorCode\":1,\"errorMessage\":\"\"},\"uid\":5,\"name\":\"张三\"}");
		assertTrue(user.getValidate().OK());
		assertEquals(5, user.getUid());
		assertNull(user.getNotice());
	}

	@Test
	public void jsonHelperFillsSchoolBeanByFieldName() throws Exception {
		// Fields are matched to keys by name: the string "12" fills an int as 12, 2.5 becomes 2,
		// JSON null stays null, nested objects and arrays are filled too, and missing keys stay 0.
		TeachingClass[] ts = JSONHelper.parseArray("[{\"Name\":\"软件1班\",\"SeatNumber\":\"12\",\"ExamTime\":null,"
				+ "\"Course\":{\"Name\":\"数据库\",\"SchoolGrade\":2.5,\"PlanCourse\":{\"IsDegree\":true,\"Term\":3}},"
				+ "\"AdminClasses\":[{\"Name\":\"软件121\"}],\"ClassScheduleItems\":[{\"Day\":2,\"Section\":3},{\"Day\":5}]}]",
				TeachingClass.class);
		assertEquals(1, ts.length);
		assertEquals("软件1班", ts[0].Name);
		assertEquals(12, ts[0].SeatNumber);
		assertNull(ts[0].ExamTime);
		assertEquals(2, ts[0].Course.SchoolGrade);
		assertTrue(ts[0].Course.PlanCourse.IsDegree);
		assertEquals(3, ts[0].Course.PlanCourse.Term);
		assertEquals("软件121", ts[0].AdminClasses[0].Name);
		assertEquals(5, ts[0].ClassScheduleItems[1].Day);
		assertEquals(0, ts[0].ClassScheduleItems[1].Section);
		assertEquals(0, JSONHelper.parseArray("[]", TeachingClass.class).length);
		// a course without a plan course sorts as term 0
		assertEquals("b", KcList.parse("[{\"Name\":\"b\"},{\"Name\":\"a\",\"PlanCourse\":{\"Term\":2}}]").getKclist().get(1).Name);
		try {
			JSONHelper.parseArray("<html>", TeachingClass.class);
			fail("not JSON");
		} catch (AppException e) {
		}
	}

	@Test
	public void parseUrlRoutesOnlyOwnLinks() {
		// Empty input and links to other hosts give null, and so does a phone link without num.
		assertNull(WorkURLs.parseURL(""));
		assertNull(WorkURLs.parseURL("http://www.example.com/?c=userblog&a=x&uid=3"));
		assertNull(WorkURLs.parseURL("http://linkhub.example.com/?c=callphone&a=x&num=110"));
		assertLink("www.linkhub.example/news/1.html", WorkURLs.URL_OBJ_TYPE_OTHER, 0,
				"http://www.linkhub.example/news/1.html");
		assertLink("http://m.linkhub.example/?c=callphone&a=x&num= 13800000000 ", WorkURLs.URL_OBJ_TYPE_CALL_PHONE, 0,
				"13800000000");
		assertNull(WorkURLs.parseURL("http://m.linkhub.example/?c=callphone&a=x"));
		assertLink("http://m.linkhub.example/?c=userblog&a=x&uid=42#top", WorkURLs.URL_OBJ_TYPE_USER_CENTER, 42, null);
		assertLink("http://m.linkhub.example/?c=facemesh&a=ph&ggmm=1", WorkURLs.URL_OBJ_TYPE_FACEMESH_PH, 1, null);
		assertLink("http://m.linkhub.example/?c=search&a=index", WorkURLs.URL_OBJ_TYPE_SEARCH_INDEX, 0, "0");
		assertLink("http://m.linkhub.example/?c=user&a=setting&app=pass", WorkURLs.URL_OBJ_TYPE_USRE_CPASS, 0, null);
		assertLink("http://m.linkhub.example/?c=user&a=setting", WorkURLs.URL_OBJ_TYPE_USRE_COTHER, 0, null);
		assertLink("http://m.linkhub.example/?c=news&a=list", WorkURLs.URL_OBJ_TYPE_OTHER, 0,
				"http://m.linkhub.example/?c=news&a=list");
	}

	/**
	 * The key is checked only when one is given; the url is the assertion message, so a failure
	 * names its case.
	 */
	private static void assertLink(String url, int type, int id, String key) {
		WorkURLs u = WorkURLs.parseURL(url);
		assertEquals(url, type, u.getObjType());
		assertEquals(url, id, u.getObjId());
		if (key != null)
			assertEquals(url, key, u.getObjKey());
	}
}
