/*
 * Holds a user with id, login name and icon file name parsed from JSON. getIconUrl builds a
 * thumbnail address from them.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体类
 *
 */
public class QiuUser extends Entity {
	
	String username;
	String icon;//用户图片
	
	/**
	 * Uses the first three digits of the id as a directory. For example, id 98765 with icon
	 * "x.png" gives base + "987/98765/thumb/x.png". The id must have at least three characters and
	 * the icon must be non-null.
	 */
	public String getIconUrl(){
		String base = "http://img.qiushibaike.com/system/avtnew/";
		String temp = String.valueOf(this.getId()).substring(0,3);
		return base + temp + "/" + this.getId() + "/thumb/"
				+ this.getIcon().trim();
	}
	
	/**
	 * Reads the name from the "login" key.
	 */
	public static QiuUser parse(String jsonString) throws IOException,AppException {
        QiuUser qiuuser = new QiuUser();
        
        try {
        	JSONObject jsonObject;
        
			jsonObject = new JSONObject(jsonString);
			qiuuser.id = jsonObject.getInt("id");
            qiuuser.username = jsonObject.getString("login");
            qiuuser.icon = jsonObject.getString("icon");
        } catch (JSONException e) {
			e.printStackTrace();
		}
        
        return qiuuser;
    }

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
