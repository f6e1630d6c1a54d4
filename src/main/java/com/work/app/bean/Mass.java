/*
 * Holds a pair of names with their ids and isv values, parsed from a JSON object whose keys are
 * numbered one higher than the fields. id1, name1 and isv1 fill id, name and isv, while id2, name2
 * and isv2 fill id1, name1 and isv1. Only name1 and name2 are required, and a JSONException from
 * either is rethrown via AppException.xml.
 */
package com.work.app.bean;

import com.work.app.AppException;
import com.work.app.common.StringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Mass extends Entity {

    /**
     * Declares its own id, which the overridden getId returns, so the value that parse stores is
     * read back from this field.
     */
    private int id;
    private int id1;
    private String name;
    private String name1;
    private int isv;
    private int isv1;

    public int getId1() {
        return id1;
    }

    public void setId1(int id1) {
        this.id1 = id1;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsv() {
        return isv;
    }

    public void setIsv(int isv) {
        this.isv = isv;
    }

    public int getIsv1() {
        return isv1;
    }

    public void setIsv1(int isv1) {
        this.isv1 = isv1;
    }

    public static Mass parse(String jsonString) throws IOException,
            AppException {
        Mass mass = new Mass();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String temp = "";
            // Each numeric key is read as text. An absent key keeps 0, a null-or-empty value sets
            // 0, and anything else goes through StringUtils.toInt with 0 as the fallback. For
            // {"id1":"12","id2":""}, id becomes 12 and id1 becomes 0.
            if (jsonObject.has("id1")) {
                temp = jsonObject.getString("id1");
                if (StringUtils.isEmptyOrNull(temp)) {
                    mass.setId(0);
                } else {
                    mass.setId(StringUtils.toInt(temp, 0));
                }
            }
            if (jsonObject.has("id2")) {
                temp = jsonObject.getString("id2");
                if (StringUtils.isEmptyOrNull(temp)) {
                    mass.setId1(0);
                } else {
                    mass.setId1(StringUtils.toInt(temp, 0));
                }
            }
            // Unlike the numeric keys, these two must be present or parsing fails.
            mass.setName(jsonObject.getString("name1"));
            mass.setName1(jsonObject.getString("name2"));
            if (jsonObject.has("isv1")) {
                temp = jsonObject.getString("isv1");
                if (StringUtils.isEmptyOrNull(temp)) {
                    mass.setIsv(0);
                } else {
                    mass.setIsv(StringUtils.toInt(temp, 0));
                }
            }
            if (jsonObject.has("isv2")) {
                temp = jsonObject.getString("isv2");
                if (StringUtils.isEmptyOrNull(temp)) {
                    mass.setIsv1(0);
                } else {
                    mass.setIsv1(StringUtils.toInt(temp, 0));
                }
            }
            return mass;
        } catch (JSONException e) {
            throw AppException.xml(e);
        }
    }
}
