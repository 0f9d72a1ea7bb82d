/*
 * Holds summary values for one game entry: three averages, an id, two names and a URL string, all
 * as plain strings. There are no defaults and no validation, so every getter returns null until
 * its setter runs, and numeric text must be parsed by callers.
 */
package net.fenrezo.xuelets.ui.model;

public class M_TeacherWorkSyncClassInfos {
    /**
     * The three average fields keep whatever text is set, including empty or non-numeric strings.
     */
    private String avgPlayCount;
    private String avgScore;
    private String avgUsageTime;
    private String gameId;
    private String gameName;
    private String knowledgeName;
    private String smallUrl;

    public String getAvgPlayCount() {
        return avgPlayCount;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public String getAvgUsageTime() {
        return avgUsageTime;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public String getSmallUrl() {
        return smallUrl;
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
