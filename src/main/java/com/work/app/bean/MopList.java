/*
 * Parses a paged list of posts from XML with a pull parser. "mopCount" and "pageSize" tags set the
 * counters. Each "item" element is collected into a Mop that is added to the list on its end tag.
 * The stream is closed on every exit.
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
 * 枯燥笑点实体类列表
 * 
 */
public class MopList  extends Entity {
    
    private int pageSize;
    private int mopCount;
    private List<Mop> moplist = new ArrayList<Mop>();
    
    public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getMopCount() {
		return mopCount;
	}
	
	public void setMopCount(int mopCount) {
		this.mopCount = mopCount;
	}

	public List<Mop> getMoplist() {
		return moplist;
	}	
	public void setMoplist(List<Mop> moplist) {
		this.moplist = moplist;
	}
	
    /**
     * Only id, title, postTime, replyNum and userName are read per item. The other Mop fields keep
     * null or 0. A document without items gives an empty list.
     */
    public static MopList parse(InputStream inputStream) throws IOException,AppException {
        MopList moplist = new MopList();
        Mop mop = null;
        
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
					// The counter tags are tested before the item fields, so they set the list's
					// values even when they appear inside an item.
					if (tag.equalsIgnoreCase("mopCount")) 
						moplist.setMopCount(StringUtils.toInt(xmlParser.nextText(), 0));
					else if (tag.equalsIgnoreCase("pageSize")) 
						moplist.pageSize = StringUtils.toInt(xmlParser.nextText(), 0);
					else if (tag.equalsIgnoreCase("item")) 
						mop=new Mop();
					else if(mop!=null){
						if (tag.equalsIgnoreCase("id")) 
							mop.id = StringUtils.toInt(xmlParser.nextText(), 0);
						else if (tag.equalsIgnoreCase("title")) 
							mop.setTitle(xmlParser.nextText());
						else if (tag.equalsIgnoreCase("postTime")) 
							mop.setPostTime(xmlParser.nextText());
						else if (tag.equalsIgnoreCase("replyNum")) 
							mop.setReplyNum(StringUtils.toInt(xmlParser.nextText(), 0));
						else if (tag.equalsIgnoreCase("userName")) 
							mop.setUserName(xmlParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:							
					// An item is added only on its own end tag, and the reference is then cleared
					// so later field tags are ignored.
					if (tag.equalsIgnoreCase("item") && mop != null){
						moplist.getMoplist().add(mop);
						mop = null;
					}
					break;
				}		
				//读取下一个事件，这样可以保证每个节点都解析到。
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			throw AppException.xml(e);
		} finally {			
			// The stream is closed here whether parsing succeeded or failed.
			inputStream.close();
		}
		return moplist;
    }    
    
}
