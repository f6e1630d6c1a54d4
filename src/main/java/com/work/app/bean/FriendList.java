/*
 * Parses a JSON list of fans or followers into Friend records. Unlike the other list parsers,
 * parse builds each Friend inline. "face", "from", "gender", "userid" and "name" are required for
 * every element, while "other", "title" and "isv" are copied only when present. An optional
 * top-level "notice" fills the notice field inherited from Entity. Any JSONException, such as one
 * from a missing required key, is rethrown via AppException.xml, so one bad element fails the
 * whole list.
 */
package com.work.app.bean;

import com.work.app.AppException;
import com.work.app.common.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendList extends Entity {

    public final static int TYPE_FANS = 0;

    public final static int TYPE_FOLLOWER = 1;

    private List<Friend> friendlist = new ArrayList<Friend>();

    public List<Friend> getFriendlist() {
        return friendlist;
    }

    public void setFriendlist(List<Friend> friendlist) {
        this.friendlist = friendlist;
    }

    public static FriendList parse(String jsonString) throws IOException,
            AppException {
        FriendList flist = new FriendList();
        Friend friend = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The array key is "fs"; a response without it fails at once instead of producing an
            // empty list.
            JSONArray jsonArray = jsonObject.getJSONArray("fs");
            for (int i = 0; i < jsonArray.length(); i++) {
                friend = new Friend();
                JSONObject friendJson = jsonArray.getJSONObject(i);
                friend.setFace(friendJson.getString("face"));
                friend.setFrom(friendJson.getString("from"));
                friend.setGender(friendJson.getString("gender"));
                friend.setUserid(friendJson.getInt("userid"));
                friend.setName(friendJson.getString("name"));
                // other and title stay null when their keys are missing, so readers must handle
                // null.
                if (friendJson.has("other")) {
                    friend.setOther(friendJson.getString("other"));
                }
                if (friendJson.has("title")) {
                    friend.setTitle(friendJson.getString("title"));
                }
                // isv is read as text and converted: a null-or-empty value gives 0, and anything
                // else goes through StringUtils.toInt with 0 as the fallback, so "1" gives 1. When
                // the key is absent the field keeps its int default of 0.
                if (friendJson.has("isv")) {
                    String temp = friendJson.getString("isv");
                    if (StringUtils.isEmptyOrNull(temp)) {
                        friend.setIsv(0);
                    } else {
                        friend.setIsv(StringUtils.toInt(temp, 0));
                    }
                }
                // Added through the field directly, which is the same list that getFriendlist
                // returns.
                flist.friendlist.add(friend);
            }
            if (jsonObject.has("notice")) {
                JSONObject notice = jsonObject.getJSONObject("notice");
                flist.notice = Notice.parse(notice.toString());
            }
            return flist;
        } catch (JSONException e) {
            throw AppException.xml(e);
        }
    }

    /**
     * Serializable holder for one friend; parse never fills imageFile, which can only be set
     * through setImageFile.
     */
    public static class Friend implements Serializable {

        private int userid;
        private String name;
        private String face;
        private String gender;
        private String from;
        private String other;
        private String title;
        private int isv;
        private File imageFile;

        public File getImageFile() {
            return imageFile;
        }

        public void setImageFile(File imageFile) {
            this.imageFile = imageFile;
        }

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIsv() {
            return isv;
        }

        public void setIsv(int isv) {
            this.isv = isv;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }
    }
}
