/*
 * Plain data holder with setters only and no parse method, so every field here is filled by
 * callers; the id and notice inherited from Entity are not set by this class.
 */
package com.work.app.bean;

/**
 * 猫扑评论实体类
 */
public class MopComment extends Entity {

	private String body;
	private String images;
	private int imagesCount;
	private String replyTime;
	private String userName;
	private String userEquipment;

	public void setBody(String body) { this.body = body; }
	public void setImages(String images) { this.images = images; }
	public void setImagesCount(int imagesCount) { this.imagesCount = imagesCount; }
	public void setReplyTime(String replyTime) { this.replyTime = replyTime; }
	public void setUserName(String userName) { this.userName = userName; }
	public void setUserEquipment(String userEquipment) { this.userEquipment = userEquipment; }
}
