/*
 * Builds a paged message list from a JSON string. parse reads the page size and message count,
 * turns each element of the "messages" array into a Messages object, and fills the inherited
 * notice from an optional "notice" object. Any JSON error is rethrown as an AppException.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageList extends Entity{
	
	private int pageSize;
	private int messageCount;
	private List<Messages> messagelist = new ArrayList<Messages>();
	
	public int getPageSize() {
		return pageSize;
	}

	public int getMessageCount() {
		return messageCount;
	}

    public List<Messages> getMessagelist(){
        return messagelist;
    }
            
    /**
     * Keys are case-sensitive: "pagesize" is lower case while "messageCount" is camel case. If
     * "pagesize", "messageCount" or "messages" is missing, a JSONException becomes an AppException
     * and no partial list is returned.
     */
    public static MessageList parse(String jsonString) throws IOException, AppException{
    	MessageList messageList = new MessageList();
       
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            messageList.pageSize = jsonObject.getInt("pagesize");
            messageList.messageCount = jsonObject.getInt("messageCount");
            
            JSONArray messagelistArray = jsonObject.getJSONArray("messages");
            for(int i = 0; i < messagelistArray.length(); i++){            	
            	// Each array element is turned back into text and parsed again by Messages.parse,
            	// so that method's own errors propagate from here.
            	Messages messages = Messages.parse(messagelistArray.get(i).toString());            	
            	messageList.getMessagelist().add(messages);
            }

            // "notice" is optional. If it is absent, the inherited notice field is left as it was.
            if (jsonObject.has("notice")) {
                JSONObject noticeJson = jsonObject.getJSONObject("notice");
                messageList.notice = Notice.parse(noticeJson.toString());
            }
        } catch (JSONException e) {
            throw AppException.xml(e);
        }
        
        return messageList;
    }
}
