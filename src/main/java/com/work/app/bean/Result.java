/*
 * Parses an operation outcome code and message, plus an optional Notice, from a JSON object
 * string.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作结果实体类
 */
public class Result extends Entity {

	private int errorCode;
	private String errorMessage;

	/**
	 * True only when errorCode is exactly 1; 0, 2 or any negative code all count as failure.
	 */
	public boolean OK() {
		return errorCode == 1;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public static Result parse(String jsonString) throws IOException, AppException {
		Result res = new Result();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Both keys are mandatory, so a missing errorMessage throws even when the code is 1.
			res.errorCode = jsonObject.getInt("errorCode");
			res.errorMessage = jsonObject.getString("errorMessage");
			if (jsonObject.has("notice")) {
				JSONObject notice = jsonObject.getJSONObject("notice");
				res.notice = Notice.parse(notice.toString());
			}
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return res;
	}
}
