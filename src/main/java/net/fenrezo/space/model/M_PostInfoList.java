/*
 * Serializable pairing of one post with the poster's data: four user strings and a school id sit
 * beside a single M_PostInfo reference. The accessors only store and return values; nothing is
 * copied or validated.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_PostInfoList implements Serializable {

    private String userId;
    private String userName;
    private String userHead;
    private String userDesc;
    private String schoolId;

    /**
     * Java serialization writes this object along with the holder, so any non-null post set here
     * must be serializable or writing fails; null is written as null.
     */
    private M_PostInfo postInfo;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public M_PostInfo getPostInfo() {
        return postInfo;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public void setPostInfo(M_PostInfo postInfo) {
        this.postInfo = postInfo;
    }
}
