/*
 * Parses either a paged member list or an error reply from JSON. When the object has an "error"
 * key, only that object is parsed, through Result.parse, into result. Otherwise "count", "index",
 * "page" and the "mems" array are read, each entry going through Mem.parse, plus an optional
 * "notice". JSON errors are rethrown via AppException.xml.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemList extends Entity {
    private int index;
    private int count;
    private int page;

    /**
     * Set only on the error path. A successful parse leaves it null, while an error parse leaves
     * the counts at 0 and memlist empty.
     */
    private Result result;

    private List<Mem> memlist = new ArrayList<Mem>();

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

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<Mem> getMemlist() {
        return memlist;
    }

    public void setMemlist(List<Mem> memlist) {
        this.memlist = memlist;
    }

    public static MemList parse(String jsonString) throws IOException,
            AppException {
        MemList mlist = new MemList();
        Mem mem = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // On the error path none of count, index, page or mems is read, so an error reply
            // parses even without those keys.
            if (!jsonObject.has("error")) {
                mlist.count = jsonObject.getInt("count");
                mlist.index = jsonObject.getInt("index");
                mlist.page = jsonObject.getInt("page");
                JSONArray jsonArray = jsonObject.getJSONArray("mems");
                for (int i = 0; i < jsonArray.length(); i++) {
                    mem = Mem.parse(jsonArray.get(i).toString());
                    mlist.getMemlist().add(mem);
                }
                if (jsonObject.has("notice")) {
                    JSONObject notice = jsonObject.getJSONObject("notice");
                    mlist.notice = Notice.parse(notice.toString());
                }
                return mlist;
            } else {
                JSONObject error = jsonObject.getJSONObject("error");
                mlist.result = Result.parse(error.toString());
                return mlist;
            }
        } catch (JSONException e) {
            throw AppException.xml(e);
        }
    }

}
