/*
 * Header item of type 0, the first item in the base class codes, holding title, cause, publishing
 * organisation, creator name, status and an icon.
 */
package net.fenrezo.app.schoolmanage.model.oaInfo;

public class OaHeadInfoEntity extends BaseOaInfoEntity {

    public String cause;
    public String publishOrgName;
    //创建表单人的名字
    public String realName;
    public int status;
    public String title;
    public String icon;

    /**
     * Five of the six parameters are Strings, so a wrong argument order compiles without error;
     * keep the declared order.
     */
    public OaHeadInfoEntity(String cause, String publishOrgName, String realName, int status, String title, String icon) {
        this.cause = cause;
        this.publishOrgName = publishOrgName;
        this.realName = realName;
        this.status = status;
        this.title = title;
        this.icon = icon;
    }

    @Override
    public int getType() {
        return 0;
    }
}
