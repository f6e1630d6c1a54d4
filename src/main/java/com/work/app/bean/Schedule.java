/*
 * Holds a string field xq and ten public Lesson fields, with no behaviour of its own.
 */
package com.work.app.bean;

public class Schedule extends Entity {
	// 学期
	public String xq;

	public Lesson d12;
	public Lesson d121;
	public Lesson d34;
	public Lesson d341;
	public Lesson d56;
	public Lesson d561;
	public Lesson d78;
	public Lesson d781;
	public Lesson d91;
	public Lesson d911;

}
