/*
 * Parses a paged list of comments from XML with a pull parser. Page counters are read from any
 * start tag with a matching name. An "item" start tag opens a pending MopComment, and recognized
 * child tags fill it. The matching "item" end tag appends it to the list and clears it. The stream
 * is closed on every exit.
 */
package com.work.app.bean;

import android.util.Xml;

import com.work.app.AppException;
import com.work.app.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** 
 * 枯燥笑点评论列表实体类
 * 
 */
public class MopCommentList  extends Entity {
    
    /**
     * Both counters stay 0 when their tags are absent or their text is not numeric.
     */
    private int pageCount;
    private int pageIndex;
   
    private List<MopComment> mopcommentlist = new ArrayList<MopComment>();
    
    public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public List<MopComment> getMopcommentlist() {
		return mopcommentlist;
	}	
	public void setMopcommentlist(List<MopComment> mopcommentlist) {
		this.mopcommentlist = mopcommentlist;
	}
	
    /**
     * A document with no recognized tags yields an empty list and zero counters rather than null.
     */
    public static MopCommentList parse(InputStream inputStream) throws IOException,AppException {
        MopCommentList mopcommlist = new MopCommentList();
        MopComment mopcomm = null;
        
        //pull解析器
        XmlPullParser xmlParser=Xml.newPullParser();
        try {
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
            //循环
            while (evtType != XmlPullParser.END_DOCUMENT) {
            	String tag = xmlParser.getName();
                switch (evtType) 
				{
				case XmlPullParser.START_TAG:
					// The page tags are tested before the item fields, so a "pageCount" or
					// "pageIndex" tag inside an item sets the list's counter, not the comment's.
					if (tag.equalsIgnoreCase("pageCount"))
						mopcommlist.pageCount = StringUtils.toInt(xmlParser.nextText(), 0);
					else if (tag.equalsIgnoreCase("pageIndex"))
						mopcommlist.pageIndex = StringUtils.toInt(xmlParser.nextText(), 0);
					else if (tag.equalsIgnoreCase("item")) 
						mopcomm=new MopComment();
					else if(mopcomm!=null){
						// Field tags are applied only while an item is open. Outside an item they
						// are skipped.
						if (tag.equalsIgnoreCase("id")) 
							mopcomm.id = StringUtils.toInt(xmlParser.nextText(), 0);
						else if (tag.equalsIgnoreCase("body")) 
							mopcomm.setBody(xmlParser.nextText());
						else if (tag.equalsIgnoreCase("images")) 
							mopcomm.setImages(xmlParser.nextText());	
						else if (tag.equalsIgnoreCase("imagesCount")) 
							mopcomm.setImagesCount(StringUtils.toInt(xmlParser.nextText(), 0));	
						else if (tag.equalsIgnoreCase("replyTime")) 
							mopcomm.setReplyTime(xmlParser.nextText());	
						else if (tag.equalsIgnoreCase("userName")) 
							mopcomm.setUserName(xmlParser.nextText());
						else if (tag.equalsIgnoreCase("userEquipment")) 
							mopcomm.setUserEquipment(xmlParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:							
					// The null check makes a closing "item" tag with no open comment add nothing.
					if (tag.equalsIgnoreCase("item") && mopcomm != null){
						mopcommlist.getMopcommentlist().add(mopcomm);
						// Clearing the pending comment stops stray field tags after an item from
						// changing a comment already in the list.
						mopcomm = null;
					}
					break;
				}		
				//读取下一个事件，这样可以保证每个节点都解析到。
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			throw AppException.xml(e);
		} finally {			
			// The stream is closed even when an exception is thrown.
			inputStream.close();
		}
		return mopcommlist;
    }    
    
}
