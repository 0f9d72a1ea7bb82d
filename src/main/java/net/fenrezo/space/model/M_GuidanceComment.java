/*
 * Holds one comment with its author, time, praise count and praise state. illegalStatus starts at
 * 1, so a newly built comment counts as normal until the field is set otherwise.
 */
package net.fenrezo.space.model;

public class M_GuidanceComment {


    public String id;
    public String comment;
    public String userId;
    public String userName;
    public long createTime;
    public String userIconUrl;


    public int praisesNumber;
    public int isPraise;// 是否点赞
    public int illegalStatus = 1;// 0,评论非法（做替换操作）,1正常

    public String evadName;
    public String evadId;
    public String identifyName;
}
