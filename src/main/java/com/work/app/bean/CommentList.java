/*
 * Holds one page of comments parsed from JSON. "allcount" and "pagesize" are required, and each
 * entry of the "comms" array goes through Comment.parse. An optional "notice" object is parsed
 * into the notice field inherited from Entity. Missing required keys or malformed JSON surface as
 * AppException via AppException.xml.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList extends Entity {

    public final static int CATALOG_NEWS = 1;

    public final static int CATALOG_POST = 2;

    public final static int CATALOG_TWEET = 3;

    public final static int CATALOG_ACTIVE = 4;

    public final static int CATALOG_MESSAGE = 5;

    private int pageSize;

    private int allCount;

    public int getPageSize() {
        return pageSize;
    }

    public int getAllCount() {
        return allCount;
    }

    private List<Comment> commentlist = new ArrayList<Comment>();

    public List<Comment> getCommentlist() {
        return commentlist;
    }

    public static CommentList parse(String jsonString) throws IOException,
            AppException {
        CommentList commlist = new CommentList();
        Comment comment = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            commlist.allCount = jsonObject.getInt("allcount");
            commlist.pageSize = jsonObject.getInt("pagesize");
            JSONArray jsonArray = jsonObject.getJSONArray("comms");
			// The list fills in array order, so positions match the order in the response.
			for (int i = 0; i < jsonArray.length(); i++) {
                comment = Comment.parse(jsonArray.get(i).toString());
				commlist.getCommentlist().add(comment);
			}
            // Without a "notice" key the inherited field is left as it was, not cleared.
            if (jsonObject.has("notice")) {
                JSONObject notice = jsonObject.getJSONObject("notice");
                commlist.notice = Notice.parse(notice.toString());
            }
			return commlist;
        } catch (JSONException e) {
			throw AppException.xml(e);
		}
	}

}
