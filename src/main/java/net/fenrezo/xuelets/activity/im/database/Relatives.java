/*
 * Holds one relative link as a Long id plus the strings userid, targetid, groupid, relationname
 * and username, exposed through plain getters and setters. The session registers this class with
 * RelativesDao as its entity. Only the username getter changes a value on the way out.
 */
package net.fenrezo.xuelets.activity.im.database;

import android.text.TextUtils;

public class Relatives {
    private Long id;
    private String userid;
    private String targetid;
    private String groupid;
    private String relationname;
    private String username;

    /**
     * The argument order is id, userid, username, targetid, groupid, relationname, which differs
     * from the order the fields are declared in, so callers must match this order.
     */
    public Relatives(Long id, String userid, String username, String targetid,
            String groupid, String relationname) {
        this.id = id;
        this.userid = userid;
        this.username = username;
        this.targetid = targetid;
        this.groupid = groupid;
        this.relationname = relationname;
    }

    public Relatives(Long id) {
        this.id = id;
    }

    public Relatives() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getGroupid() {
        return this.groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getRelationname() {
        return this.relationname;
    }

    public void setRelationname(String relationname) {
        this.relationname = relationname;
    }

    public String getTargetid() {
        return this.targetid;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    public String getUsername() {
        // Never returns null: a null or empty username comes back as "".
        return TextUtils.isEmpty(username) ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
