/*
 * A file of a post, as fastjson reads it from a reply: its address and small address, suffix,
 * sort, type, praise state and count, and the user, school and time it came with. Most fields have
 * a getter and a setter. fileName, fileSize and shareUserId have only getters, and the parse
 * feature on the class lets fastjson fill them anyway.
 */
package net.fenrezo.space.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;

/**
 * SupportNonPublicField makes fastjson write private fields directly; without it the three
 * getter-only fields would stay null after parsing.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class CircleActFileBean extends M_EmptyHolderFeature {
    private long createTime;
    private int isPraise;
    private String key;
    private String postId;
    private int praiseCount;
    private String schoolId;
    private String smallUrl;
    private int sort;
    private String suffix;
    private int type;
    private String url;
    private String userIcon;
    private String userId;
    private String userName;
    /**
     * Reached through getTitleTime and setTitleTime, so its bean property is titleTime rather than
     * the field's own name.
     */
    private String mTitleTime;
    public long getCreateTime() {
        return createTime;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public String getKey() {
        return key;
    }

    public String getPostId() {
        return postId;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public int getSort() {
        return sort;
    }

    public String getSuffix() {
        return suffix;
    }
    /**
     * Returns whatever setTitleTime last stored, and null until it is called.
     */
    public String getTitleTime() {
        return mTitleTime;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
    public void setTitleTime(String time) {
        this.mTitleTime = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    /**
     * Has no setter, so only the parse feature on the class sets it.
     */
    private String fileName;

    public String getFileName() {
        return fileName;
    }
    /**
     * Kept as the text the reply holds; this class does no formatting of it.
     */
    private String fileSize;

    public String getFileSize() {
        return fileSize;
    }
    /**
     * Like fileName, it is set only by direct field access during parsing.
     */
    private String shareUserId;

    public String getShareUserId() {
        return shareUserId;
    }
}
