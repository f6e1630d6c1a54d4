/*
 * Holds two MassList values from one JSON object. The "tj" and "my" entries are each read as text
 * and passed to MassList.parse.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMass extends Entity{
	private MassList mymass;
	private MassList tjmass;
	public MassList getMymass() {
		return mymass;
	}
	public void setMymass(MassList mymass) {
		this.mymass = mymass;
	}
	public MassList getTjmass() {
		return tjmass;
	}
	public void setTjmass(MassList tjmass) {
		this.tjmass = tjmass;
	}
	/**
	 * Both keys are required: a missing one throws a JSONException, which becomes an AppException.
	 * "tj" is parsed before "my".
	 */
	public static MyMass parse(String jsonString) throws IOException, AppException {
		MyMass mymass = new MyMass();
		 try {
			 JSONObject jsonObject = new JSONObject(jsonString);
			 mymass.setTjmass(MassList.parse(jsonObject.getString("tj")));
			 mymass.setMymass(MassList.parse(jsonObject.getString("my")));
		} catch (JSONException e) {
			 throw AppException.xml(e);
		}
		return mymass;
	}
}
