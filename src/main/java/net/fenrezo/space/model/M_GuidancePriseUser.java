package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * No fixed version ID, so field changes break reading older serialized copies.
 */
public class M_GuidancePriseUser implements Serializable{
    public String userId;// ID
    public String userName;// 姓名
    public long createTime;// 点赞时间
    public String iconUrl;// 头像地址
    public String icon;// 头像索引地址
    public String identifyName;// 身份（标签）
}
