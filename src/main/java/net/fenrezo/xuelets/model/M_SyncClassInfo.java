/*
 * Holds one assignment entry as five String fields with plain getters and setters and no checks,
 * so every value is null until it is set.
 */
package net.fenrezo.xuelets.model;

public class M_SyncClassInfo {

    /**
     * Kept as a String, so a count must be parsed by the caller and may be null or non-numeric.
     */
    private String assignNum;
    private String gameId;
    private String gameName;
    private String lblId;
    private String lblName;

    public String getAssignNum() {
        return this.assignNum;
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getGameName() {
        return this.gameName;
    }

    public String getLblId() {
        return this.lblId;
    }

    public String getLblName() {
        return this.lblName;
    }

    public void setAssignNum(String assignNum) {
        this.assignNum = assignNum;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setLblId(String lblId) {
        this.lblId = lblId;
    }

    public void setLblName(String lblName) {
        this.lblName = lblName;
    }
}
