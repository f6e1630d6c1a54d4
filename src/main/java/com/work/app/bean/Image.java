/*
 * Holds two image URLs read from a JSON object string.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片实体类 (surl 缩略图, burl 大图)
 */
public class Image extends Entity {

	private String surl;
	private String burl;

	public String getSurl() {
		return surl;
	}

	public String getBurl() {
		return burl;
	}

	public static Image parse(String jsonString) throws IOException, AppException {
		Image img = new Image();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Both keys are required, so a missing surl or burl makes parse throw through
			// AppException.xml rather than leave a field null.
			img.surl = jsonObject.getString("surl");
			img.burl = jsonObject.getString("burl");
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return img;
	}
}
