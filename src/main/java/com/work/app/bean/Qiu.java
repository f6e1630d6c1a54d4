/*
 * Holds one post parsed from JSON, with up and down counts from a nested "votes" object and an
 * optional poster parsed as a QiuUser. getImageUrl builds a picture address from the post id and
 * the image file name.
 */
package com.work.app.bean;

import com.work.app.AppException;
import com.work.app.common.StringUtils;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体类
 *
 */
public class Qiu extends Entity implements Serializable{
	
	private static final long serialVersionUID = -7060210544600464481L;
	String image;//图片
	int published_at;//日期
	int down;//不赞成
	int up;//赞成
	String content;//内容
	int comments_count;//评论数
	QiuUser user;
	
	/**
	 * Uses the first four digits of the id as a directory. For example, id 12345678 with image "
	 * a.jpg " gives base + "1234/12345678/medium/a.jpg". The id must have at least four characters
	 * and the image must be non-null, or substring or trim throws.
	 */
	public String getImageUrl(){
		String base = "http://pic.qiushibaike.com/system/pictures/";
		String temp = String.valueOf(this.getId()).substring(0,4);
		return base + temp + "/" + this.getId() + "/medium/"
				+ this.getImage().trim();
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getPublished_at() {
		return published_at;
	}

	public void setPublished_at(int published_at) {
		this.published_at = published_at;
	}

	public int getDown() {
		return down;
	}

	public void setDown(int down) {
		this.down = down;
	}

	public int getUp() {
		return up;
	}

	public void setUp(int up) {
		this.up = up;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getComments_count() {
		return comments_count;
	}

	public void setComments_count(int comments_count) {
		this.comments_count = comments_count;
	}

	public QiuUser getUser() {
		return user;
	}

	public void setUser(QiuUser user) {
		this.user = user;
	}
	public static Qiu parse(String jsonString) throws IOException,AppException {
        Qiu qiu = new Qiu();
        
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            
            // "id", "image", "published_at", "content", "comments_count" and the "votes" object
            // with "up" and "down" are all required. Any missing key aborts the parse with an
            // AppException.
            qiu.id = jsonObject.getInt("id");
            qiu.image = jsonObject.getString("image");
            qiu.published_at = jsonObject.getInt("published_at");
            qiu.content = jsonObject.getString("content");
            qiu.comments_count = jsonObject.getInt("comments_count");
            
            JSONObject votes = jsonObject.getJSONObject("votes");
            qiu.up = votes.getInt("up");
            qiu.down = votes.getInt("down");
            		
            // The user is parsed only if the key exists and its text value is not rejected by
            // StringUtils.isEmptyOrNull. The nested object is then turned back into text for
            // QiuUser.parse.
            if(jsonObject.has("user") && !StringUtils.isEmptyOrNull(jsonObject.getString("user")))
            qiu.user = QiuUser.parse(jsonObject.getJSONObject("user").toString());
            
            
        } catch (JSONException e) {
            throw AppException.xml(e);
        }
        
        return qiu;
    }
}
