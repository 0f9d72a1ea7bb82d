/*
 * Header item of type 5 carrying only a title, the publishing organisation and a publish time
 * stored as a long.
 */
package net.fenrezo.app.schoolmanage.model.oaInfo;

public class OaHeadReceiveEntity extends BaseOaInfoEntity {

    public String title;
    public String publishOrgName;
    public long publishTime;

    public OaHeadReceiveEntity(String title, String publishOrgName, long publishTime) {
        this.title = title;
        this.publishOrgName = publishOrgName;
        this.publishTime = publishTime;
    }

    @Override
    public int getType() {
        return 5;
    }
}
