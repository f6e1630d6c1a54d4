/*
 * Holds academic affairs notices parsed from a JSON array. parse maps the string to JWCNews
 * objects through JSONHelper and appends them to a fresh list in the same order. getNewlist
 * returns the held list itself, so changes made through it show in the holder.
 */
package com.work.app.bean.shool;

import com.work.app.AppException;
import com.work.app.bean.Entity;
import com.work.app.common.JSONHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 教务通知信息列表
 * 
 * 
 * 
 */
public class JwcNewsList extends Entity {
	private List<JWCNews> jwclist=new ArrayList<JWCNews>();

	public List<JWCNews> getNewlist() {
		return jwclist;
	}

	public void setNewlist(List<JWCNews> jwclist) {
		this.jwclist = jwclist;
	}
	
	public static JwcNewsList parse(String jsonString) throws IOException,
	AppException {
JwcNewsList jwcnewslist = new JwcNewsList();

JWCNews[] entity= JSONHelper.parseArray(jsonString,
		JWCNews.class);
 for( JWCNews jwc : entity)
 {
	 jwcnewslist.getNewlist().add(jwc);
 }
 
 return jwcnewslist;
}
}
