/*
 * Carries three string ids as a plain event object; the no-argument constructor leaves all three
 * null.
 */
package net.fenrezo.xuelets.homework.model;

public class RefreshRankListEvent {
    /**
     * 学段
     */
    public String periodType;
    /**
     * 班级
     */
    public String classId;
    /**
     * 学科
     */
    public String subjectId;

    public RefreshRankListEvent(String periodType, String classId, String subjectId) {
        this.periodType = periodType;
        this.classId = classId;
        this.subjectId = subjectId;
    }

    public RefreshRankListEvent() {
    }
}
