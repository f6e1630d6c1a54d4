/*
 * Holds one takeout record with two title/money string pairs and integer identifiers, built from a
 * JSON object by parse.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

//外卖
public class Takeout extends Entity{
    private int oid;
	private String title1;
	private String money1;
	
	 private String title2;
	 private String money2;
	 
	 private int object_id;
	
	public int getOid() {
		return oid;
	}
	public void setOid(int oid) {
		this.oid = oid;
	}
	public String getTitle1() {
		return title1;
	}
	public void setTitle1(String title1) {
		this.title1 = title1;
	}
	public String getMoney1() {
		return money1;
	}
	public void setMoney1(String money1) {
		this.money1 = money1;
	}
	public String getTitle2() {
		return title2;
	}
	public void setTitle2(String title2) {
		this.title2 = title2;
	}
	public String getMoney2() {
		return money2;
	}
	public void setMoney2(String money2) {
		this.money2 = money2;
	}
	
	public int getObject_id() {
		return object_id;
	}
	public void setObject_id(int object_id) {
		this.object_id = object_id;
	}
	/**
	 * All seven keys are required. A missing key or wrong type throws JSONException, which is
	 * rethrown as AppException.xml, so no partly filled Takeout is returned. The JSON id goes to
	 * the inherited id field, which is separate from oid and object_id.
	 */
	public static Takeout parse(String jsonString) throws IOException, AppException {
		Takeout takeout = new Takeout();
		JSONObject object; 
		try{
			object = new JSONObject(jsonString);
		    takeout.id=object.getInt("id");
		    takeout.title2=object.getString("title2");
		    takeout.money2=object.getString("money2");
		    takeout.title1=object.getString("title1");
		    takeout.money1=object.getString("money1");
		    takeout.object_id=object.getInt("object_id");
		    takeout.oid=object.getInt("oid");
		}catch (JSONException e) {
			throw AppException.xml(e);
		}
		   
		
		return takeout;
		
	}
	
}
