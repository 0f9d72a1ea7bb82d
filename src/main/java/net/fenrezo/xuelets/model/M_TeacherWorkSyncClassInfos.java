/*
 * Holds averaged results for one game entry (play count, score and usage time) along with its id,
 * name, knowledge name and small image URL. Each value is a String with a getter and setter and no
 * checks.
 */
package net.fenrezo.xuelets.model;

public class M_TeacherWorkSyncClassInfos {
    /**
     * The averages arrive as text, so "3.5" and "3" both fit here, and the caller decides how to
     * parse and round them, including when a value is null.
     */
    private String avgPlayCount;
    private String avgScore;
    private String avgUsageTime;
    private String gameId;
    private String gameName;
    private String knowledgeName;
    private String smallUrl;

    public String getAvgPlayCount() {
        return this.avgPlayCount;
    }

    public String getAvgScore() {
        return this.avgScore;
    }

    public String getAvgUsageTime() {
        return this.avgUsageTime;
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getGameName() {
        return this.gameName;
    }

    public String getKnowledgeName() {
        return this.knowledgeName;
    }

    public String getSmallUrl() {
        return this.smallUrl;
    }

    public void setAvgPlayCount(String avgPlayCount) {
        this.avgPlayCount = avgPlayCount;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    public void setAvgUsageTime(String avgUsageTime) {
        this.avgUsageTime = avgUsageTime;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }
}
