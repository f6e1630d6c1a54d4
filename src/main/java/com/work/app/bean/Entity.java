/*
 * Serializable base with an integer id and an optional Notice, both filled by subclass parse
 * methods.
 */
package com.work.app.bean;

import java.io.Serializable;

/**
 * 实体基类
 */
public class Entity implements Serializable {

	protected int id;
	protected Notice notice;

	public int getId() {
		return id;
	}

	public Notice getNotice() {
		return notice;
	}
}
