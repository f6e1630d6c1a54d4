/*
 * Holds one post item read from XML with an Android pull parser. parse walks the event stream and
 * creates a Mop when it meets an "info" start tag. It then copies the text of each recognized
 * child tag into a field, converting numbers with StringUtils.toInt and a fallback of 0. The input
 * stream is closed whether parsing succeeds or fails.
 */
package com.work.app.bean;

import android.util.Xml;

import com.work.app.AppException;
import com.work.app.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** 
 * 枯燥笑点实体类
 * 
 */
public class Mop  extends Entity {
	private String title;
	
	private int boardId;
	private String boardName;
	private String body;
	private String images;
	private int imagesCount;
	private String lastReplyTime;
	private String postTime;
	private int replyNum;
	private String source;
	private String userName;
	/**
	 * parse never reads a tag into this field, so it is set only through setTinyHeadUrl.
	 */
	private String tinyHeadUrl;//用户头像
    

	public String getTinyHeadUrl() {
		return tinyHeadUrl;
	}
	public void setTinyHeadUrl(String tinyHeadUrl) {
		this.tinyHeadUrl = tinyHeadUrl;
	}
	public int getBoardId() {
		return boardId;
	}
	public void setBoardId(int boardId) {
		this.boardId = boardId;
	}
	public String getBoardName() {
		return boardName;
	}
	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public int getImagesCount() {
		return imagesCount;
	}
	public void setImagesCount(int imagesCount) {
		this.imagesCount = imagesCount;
	}
	public String getLastReplyTime() {
		return lastReplyTime;
	}
	public void setLastReplyTime(String lastReplyTime) {
		this.lastReplyTime = lastReplyTime;
	}
	public String getPostTime() {
		return postTime;
	}
	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}
	public int getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Returns null when the document has no "info" tag. Tags seen before "info" are ignored
	 * because mop is still null. A second "info" creates a fresh object, so the last one wins. All
	 * tag names are matched case-insensitively.
	 */
	public static Mop parse(InputStream inputStream) throws IOException,AppException {
		Mop mop = null;
		
		//pull解析器
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			// The input is always decoded as UTF-8, whatever the XML declaration says.
			xmlParser.setInput(inputStream, "UTF-8");
			//获得解析到的事件类别，这里有开始文档，结束文档，开始标签，结束标签，文本等等事件。
			int evtType = xmlParser.getEventType();
			while(evtType != XmlPullParser.END_DOCUMENT){ 
				// getName is null for text and document events. It is only dereferenced inside the
				// START_TAG case, so those events pass through safely.
				String tag = xmlParser.getName();
				switch (evtType) 
				{
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("info")) 
						mop=new Mop();
					else if(mop!=null){
						// nextText reads the element's text and stops on its end tag, so the
						// next() at the bottom of the loop moves past the whole element. "id"
						// fills the field inherited from Entity.
						if (tag.equalsIgnoreCase("id")) 
							mop.id = StringUtils.toInt(xmlParser.nextText(), 0);
						else if (tag.equalsIgnoreCase("boardId")) 
							mop.boardId = StringUtils.toInt(xmlParser.nextText(), 0);
						else if (tag.equalsIgnoreCase("body")) 
							mop.setBody(xmlParser.nextText());	
						else if (tag.equalsIgnoreCase("images")) 
							mop.setImages(xmlParser.nextText());	
						else if (tag.equalsIgnoreCase("imagesCount")) 
							mop.imagesCount = StringUtils.toInt(xmlParser.nextText(), 0);
						else if (tag.equalsIgnoreCase("lastReplyTime")) 
							mop.setLastReplyTime(xmlParser.nextText());	
						else if (tag.equalsIgnoreCase("postTime")) 
							mop.setPostTime(xmlParser.nextText());	
						else if (tag.equalsIgnoreCase("replyNum")) 
							mop.setReplyNum(StringUtils.toInt(xmlParser.nextText(), 0));
						else if (tag.equalsIgnoreCase("source")) 
							mop.setSource(xmlParser.nextText());
						else if (tag.equalsIgnoreCase("title")) 
							mop.setTitle(xmlParser.nextText());
						else if (tag.equalsIgnoreCase("userName")) 
							mop.setUserName(xmlParser.nextText());	
					}					
					break;
				}
				//读取下一个事件，这样可以保证每个节点都解析到。
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			// Only XML syntax errors are wrapped as AppException. I/O errors from the stream pass
			// through as IOException.
			throw AppException.xml(e);
		} finally {			
			// The stream is closed here, so callers must not read it again after parse returns or
			// throws.
			inputStream.close();
		}
		return mop;
	}
}
