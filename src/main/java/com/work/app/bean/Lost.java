/*
 * Holds one lost-item post and builds it from a JSON object. parse maps response keys onto fields,
 * some under different names: "context" goes to declare, "path" to lostpath and "pubtime" to
 * pubdate. Those keys are required, as are flag, id, linkman, phone, losttime, sphone, title, type
 * and qq. The poster's details and the coll value are copied only when their keys exist. Images
 * come from an optional "images" array through Image.parse, and JSON errors are rethrown via
 * AppException.xml.
 */
package com.work.app.bean;

import com.work.app.AppException;
import com.work.app.common.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lost extends Entity {
    /**
     * Plain int codes read from "flag" and from the optional "coll"; coll stays 0 when its key is
     * absent.
     */
    private int flag;

    private int coll;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getColl() {
        return coll;
    }

    public void setColl(int coll) {
        this.coll = coll;
    }

    private String title;
    private String type;
    private String linkman;
    private String sphone;
    private String phone;
    private String qq;

    private String losttime;

    private String lostpath;

    private String declare;

    private String pubdate;

    /**
     * Starts as three empty slots and is not filled by parse.
     */
    private File[] imageFiles = new File[3];

    /**
     * Created up front so that parse can fill the poster's uid, name, face and isv key by key
     * without a null check.
     */
    private User user = new User();

    private List<Image> imgs = new ArrayList<Image>();

    public File[] getImageFiles() {
        return imageFiles;
    }

    public void setImageFiles(File[] imageFiles) {
        this.imageFiles = imageFiles;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLosttime() {
        return losttime;
    }

    public void setLosttime(String losttime) {
        this.losttime = losttime;
    }

    public String getLostpath() {
        return lostpath;
    }

    public void setLostpath(String lostpath) {
        this.lostpath = lostpath;
    }

    public String getDeclare() {
        return declare;
    }

    public void setDeclare(String declare) {
        this.declare = declare;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getSphone() {
        return sphone;
    }

    public void setSphone(String sphone) {
        this.sphone = sphone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<Image> getImgs() {
        return imgs;
    }

    public void setImgs(List<Image> imgs) {
        this.imgs = imgs;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public static Lost parse(String jsonString) throws IOException,
            AppException {
        Lost lost = new Lost();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            lost.setDeclare(jsonObject.getString("context"));
            lost.setFlag(jsonObject.getInt("flag"));
            // The id goes into the field inherited from Entity, not through a setter.
            lost.id = jsonObject.getInt("id");
            lost.setLinkman(jsonObject.getString("linkman"));
            lost.setLostpath(jsonObject.getString("path"));
            lost.setPhone(jsonObject.getString("phone"));
            lost.setLosttime(jsonObject.getString("losttime"));
            lost.setSphone(jsonObject.getString("sphone"));
            lost.setTitle(jsonObject.getString("title"));
            lost.setType(jsonObject.getString("type"));

            lost.setPubdate(jsonObject.getString("pubtime"));
            lost.setQq(jsonObject.getString("qq"));
            // user_id is set only when present and not null-or-empty per
            // StringUtils.isEmptyOrNull. A blank value therefore leaves the User's uid as it was
            // instead of making getInt throw.
            if (jsonObject.has("user_id")
                    && !StringUtils.isEmptyOrNull(jsonObject
                    .getString("user_id"))) {
                lost.user.setUid(jsonObject.getInt("user_id"));
            }
            // uname, portrait and isv map onto the User's name, face and isv; missing keys leave
            // those fields unset.
            if (jsonObject.has("uname")) {
                lost.user.setName(jsonObject.getString("uname"));
            }
            if (jsonObject.has("portrait")) {
                lost.user.setFace(jsonObject.getString("portrait"));
            }
            if (jsonObject.has("isv")) {
                lost.user.setIsv(jsonObject.getInt("isv"));
            }
            if (jsonObject.has("coll")) {
                lost.setColl(jsonObject.getInt("coll"));
            }

            // Without an "images" key the list stays empty rather than null; each entry is parsed
            // on its own and appended in order.
            if (jsonObject.has("images")) {
                JSONArray jsonArray = jsonObject.getJSONArray("images");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Image image = Image.parse(jsonArray.get(i).toString());
                    lost.getImgs().add(image);
                }
            }
            return lost;
        } catch (JSONException e) {
            throw AppException.xml(e);
        }
    }

}
