package net.fenrezo.app.schoolmanage.model;

public class OaInfoBean {

    /**
     * title : 标题;
     * fileKey : 审核通过后的文件key;
     * publishTime : 发布时间,时间戳;
     * publishOrgName : 发布人所在机构名字;
     * createTime : 创建时间;
     * masterNum : 应审核数量;
     * status : 审核状态
     */

    public int id;
    public String userId;
    public String title;
    public String realName;
    public String fileKey;
    public long publishTime;
    public String publishOrgName;
    /**
     * Held as an int, unlike the long publishTime, so a value beyond the int range will not fit.
     */
    public int createTime;
    public int masterNum;
    public int salveNum;
    public String cause;
    public int status;
}
