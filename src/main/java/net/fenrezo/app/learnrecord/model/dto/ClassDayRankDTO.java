/*
 * One level of a class day ranking: its name, how many students are at that level and its level
 * number.
 */
package net.fenrezo.app.learnrecord.model.dto;

public class ClassDayRankDTO {
    /**
     * 学情级别名称
     */
    private String performanceName = "";
    /**
     * 学情级别人数
     */
    private int studentCount = 0;
    /**
     * <option:pLe1>基础学情</option>
     * <option:pLe2>中等学情</option>
     * <option:pLe3>良好学情</option>
     * <option:pLe4>优秀学情</option>
     */
    private int performanceLevel = -1;

    /**
     * Returns -1 until setPerformanceLevel runs, because the field starts at -1 while the name
     * starts empty and the count starts at 0.
     */
    public int getPerformanceLevel() {
        return performanceLevel;
    }

    public String getPerformanceName() {
        return performanceName;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setPerformanceLevel(int pLevel) {
        this.performanceLevel = pLevel;
    }

    public void setPerformanceName(String performanceName) {
        this.performanceName = performanceName;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }
}
