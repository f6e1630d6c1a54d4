/*
 * Parses the "masss" array of a JSON response into Mass records via Mass.parse, appending them in
 * order. It also fills the inherited notice field when a "notice" object is present. A missing
 * "masss" key or any malformed element raises a JSONException, which is rethrown via
 * AppException.xml, so one bad entry fails the whole list.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MassList extends Entity {
    private List<Mass> masslist = new ArrayList<Mass>();

    public List<Mass> getMasslist() {
        return masslist;
    }

    public void setMasslist(List<Mass> masslist) {
        this.masslist = masslist;
    }

    public static MassList parse(String jsonString) throws IOException,
            AppException {
        MassList malist = new MassList();
        Mass mass = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("masss");
            for (int i = 0; i < jsonArray.length(); i++) {
                mass = Mass.parse(jsonArray.get(i).toString());
                malist.getMasslist().add(mass);
            }
            // Without "notice" the inherited field is left as it was.
            if (jsonObject.has("notice")) {
                JSONObject notice = jsonObject.getJSONObject("notice");
                malist.notice = Notice.parse(notice.toString());
            }
            return malist;
        } catch (JSONException e) {
            throw AppException.xml(e);
        }
    }
}
