/*
 * Holds one student's entry in a weekly class ranking: id, name, icon, a rank level string and
 * three per-level counts, through plain getters and setters.
 */
package net.fenrezo.app.learnrecord.model.dto;

/**
 * One student of the class's weekly rank: name, avatar, rank level and the counts of each level.
 */
public class ClassWeekRankDTO {
    private String studentId;
    private String studentName;
    private String icon;
    /**
     * The rank level is a String, unlike the int counts below, so comparing ranks needs string
     * handling.
     */
    private String rankLevel;
    /**
     * The three counts are independent ints that read as 0 until set; nothing here sums or checks
     * them against rankLevel.
     */
    private int level1Count;
    private int level2Count;
    private int level3Count;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRankLevel() {
        return rankLevel;
    }

    public void setRankLevel(String rankLevel) {
        this.rankLevel = rankLevel;
    }

    public int getLevel1Count() {
        return level1Count;
    }

    public void setLevel1Count(int level1Count) {
        this.level1Count = level1Count;
    }

    public int getLevel2Count() {
        return level2Count;
    }

    public void setLevel2Count(int level2Count) {
        this.level2Count = level2Count;
    }

    public int getLevel3Count() {
        return level3Count;
    }

    public void setLevel3Count(int level3Count) {
        this.level3Count = level3Count;
    }
}
