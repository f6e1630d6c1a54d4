/*
 * Holds one page of favorites parsed from JSON, along with the "count", "index" and "page" numbers
 * from the response. parse requires those three keys and the "colls" array, and turns each array
 * entry into a Favorite through Favorite.parse. It also picks up an optional "notice" object into
 * the inherited notice field. JSON errors are rethrown via AppException.xml.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteList extends Entity {

    public final static int TYPE_ALL = 0;

    public final static int TYPE_SOFTWARE = 1;

    public final static int TYPE_POST = 2;

    public final static int TYPE_BLOG = 3;

    public final static int TYPE_NEWS = 4;

    public final static int TYPE_CODE = 5;

    private int index;
    private int count;
    private int page;
    private List<Favorite> flist = new ArrayList<Favorite>();

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<Favorite> getFlist() {
        return flist;
    }

    /**
     * Replaces the list object itself, so a list obtained earlier from getFlist no longer reflects
     * this object.
     */
    public void setFlist(List<Favorite> flist) {
        this.flist = flist;
    }

    public static FavoriteList parse(String jsonString) throws IOException,
            AppException {
        FavoriteList flist = new FavoriteList();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            flist.count = jsonObject.getInt("count");
            flist.index = jsonObject.getInt("index");
            flist.page = jsonObject.getInt("page");
            JSONArray jsonArray = jsonObject.getJSONArray("colls");
            // Entries are appended to the list created with the object, so an empty "colls" array
            // yields an empty, non-null list.
            for (int i = 0; i < jsonArray.length(); i++) {
                Favorite favorite = Favorite.parse(jsonArray.get(i).toString());
                flist.getFlist().add(favorite);
            }
            // Without a "notice" key the inherited field is left as it was.
            if (jsonObject.has("notice")) {
                JSONObject notice = jsonObject.getJSONObject("notice");
                flist.notice = Notice.parse(notice.toString());
            }
            return flist;
        } catch (JSONException e) {
            throw AppException.xml(e);
        }
    }
}
