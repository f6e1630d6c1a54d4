/*
 * Holds one page of activity entries parsed from a JSON response, together with the page size and
 * total count it reports. parse reads "pagesize", "activecount" and the "actives" array and hands
 * each element's JSON text to Active.parse. Any JSONException, including one from a missing key,
 * is rethrown via AppException.xml.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveList extends Entity {

    public final static int CATALOG_MEM = 1;

    public final static int CATALOG_COLL = 2;

    public final static int CATALOG_COMMENT = 3;

    public final static int CATALOG_MYSELF = 4;

    public final static int CATALOG_ATME = 5;

    public final static int CATALOG_MESSMEGE = 6;

    private int pageSize;

    private int activeCount;

    private List<Active> activelist = new ArrayList<Active>();

    public int getPageSize() {
        return pageSize;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public List<Active> getActivelist() {
        return activelist;
    }

    public static ActiveList parse(String jsonString) throws IOException,
            AppException {
        ActiveList activelist = new ActiveList();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            activelist.pageSize = jsonObject.getInt("pagesize");
            activelist.activeCount = jsonObject.getInt("activecount");
            JSONArray jsonArray = jsonObject.getJSONArray("actives");
            // Each element is re-serialized and parsed on its own, in array order; an empty array
            // leaves the list empty rather than null.
            for (int i = 0; i < jsonArray.length(); i++) {
                Active active = Active.parse(jsonArray.get(i).toString());
                activelist.getActivelist().add(active);
            }
            return activelist;
        } catch (JSONException e) {
            throw AppException.xml(e);
        }
    }
}
