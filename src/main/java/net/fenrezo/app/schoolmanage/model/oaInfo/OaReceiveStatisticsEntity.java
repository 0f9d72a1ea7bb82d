/*
 * Item of type 6 storing readNum and sendAllNum exactly as given; the class does not compare the
 * two.
 */
package net.fenrezo.app.schoolmanage.model.oaInfo;

public class OaReceiveStatisticsEntity extends BaseOaInfoEntity {

    public int readNum;
    public int sendAllNum;

    public OaReceiveStatisticsEntity(int readNum, int sendAllNum) {
        this.readNum = readNum;
        this.sendAllNum = sendAllNum;
    }

    @Override
    public int getType() {
        return 6;
    }
}
