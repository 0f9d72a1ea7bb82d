/*
 * Holds assignNum, a game id and name, and lblId and lblName, all as strings behind plain
 * accessors.
 */
package net.fenrezo.xuelets.ui.model;

/**
 * Unlike the other models here, this class does not implement Serializable. Java serialization of
 * it, or of any object holding it in a field, fails with NotSerializableException.
 */
public class M_SyncClassInfo {

    /**
     * assignNum : 3
     * gameId : 0dfdd0ea-6d79-49fb-afb0-7a83e57aeaa4
     * gameName : 听音抢答
     * lblId : a5cb147c-62dc-4ca4-8291-5cbd5ca9271b
     * lblName : 第一单元
     */

    private String assignNum;
    private String gameId;
    private String gameName;
    private String lblId;
    private String lblName;

    /**
     * assignNum is a string even though the sample shows a number, so parse it before counting or
     * comparing.
     */
    public String getAssignNum() {
        return assignNum;
    }

    public void setAssignNum(String assignNum) {
        this.assignNum = assignNum;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getLblId() {
        return lblId;
    }

    public void setLblId(String lblId) {
        this.lblId = lblId;
    }

    public String getLblName() {
        return lblName;
    }

    public void setLblName(String lblName) {
        this.lblName = lblName;
    }
}
