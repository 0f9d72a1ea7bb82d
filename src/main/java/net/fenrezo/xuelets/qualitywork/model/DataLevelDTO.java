/*
 * Holds a numeric level, its display name and a count, and is reused as the level entry in several
 * report responses.
 */
package net.fenrezo.xuelets.qualitywork.model;

public class DataLevelDTO {
    public int level;
    public String levelName;
    public int count;

    public DataLevelDTO() {
    }

    public DataLevelDTO(int level, String levelName, int count) {
        this.level = level;
        this.levelName = levelName;
        this.count = count;
    }
}
