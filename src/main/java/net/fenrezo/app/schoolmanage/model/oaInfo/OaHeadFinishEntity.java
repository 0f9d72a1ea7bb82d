/*
 * Header item of type 4 holding a form's title, cause, publishing organisation and time, creator
 * name, status, and two int counts, masterNum and salveNum.
 */
package net.fenrezo.app.schoolmanage.model.oaInfo;

public class OaHeadFinishEntity extends BaseOaInfoEntity {
    public String cause;
    public int masterNum;
    public String publishOrgName;
    public long publishTime;
    public String realName;
    public int salveNum;
    public int status;
    public String title;

    /**
     * Arguments follow field order; cause, publishOrgName, realName and title are all Strings, so
     * swapping them still compiles.
     */
    public OaHeadFinishEntity(String cause, int masterNum, String publishOrgName, long publishTime, String realName, int salveNum, int status, String title) {
        this.cause = cause;
        this.masterNum = masterNum;
        this.publishOrgName = publishOrgName;
        this.publishTime = publishTime;
        this.realName = realName;
        this.salveNum = salveNum;
        this.status = status;
        this.title = title;
    }

    @Override
    public int getType() {
        return 4;
    }
}
