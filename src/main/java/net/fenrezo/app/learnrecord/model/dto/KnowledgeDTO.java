/*
 * Learn record model of type 127 holding a student's daily learning counts: class rank, newly
 * wrong questions, not mastered and mastered points, practiced questions, study duration and
 * uncorrected questions. It is built either empty or by copying those seven values from the index
 * response wrapper. The setters can change the values afterwards.
 */
package net.fenrezo.app.learnrecord.model.dto;

import net.fenrezo.app.learnrecord.model.ReLearnRecordIndex;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class KnowledgeDTO extends LearnRecordBaseModel {

    /**
     * classRank : 1
     * newlyWrongQuestionCount : 0
     * notMasteredCount : 2
     * practicedCount : 0
     * studyDuration : 0
     */

    /**
     * 班级排名
     */
    private int classRank;
    /**
     * 新增错题目
     */
    private int newlyWrongQuestionCount;
    /**
     * 未掌握知识点
     */
    private int notMasteredCount;
    /**
     * 最新掌握
     */
    private int masteredCount;
    /**
     * 已练习题目
     */
    private int practicedCount;
    /**
     * 今日学习时间
     */
    private int studyDuration;
    /**
     * 待订正试题
     */
    private int uncorrectedCount;

    /**
     * setType runs before the null check, so a null wrapper still yields a model of type 127 with
     * every count left at 0.
     */
    public KnowledgeDTO(ReLearnRecordIndex.WrapperBean wrapperBean) {
        setType(127);
        if (wrapperBean == null) {
            return;
        }
        // Each value is copied once as an int, so later changes to the wrapper do not reach this
        // model.
        classRank = wrapperBean.getClassRank();
        newlyWrongQuestionCount = wrapperBean.getNewlyWrongQuestionCount();
        notMasteredCount = wrapperBean.getNotMasteredCount();
        practicedCount = wrapperBean.getPracticedCount();
        studyDuration = wrapperBean.getStudyDuration();
        masteredCount = wrapperBean.getMasteredCount();
        uncorrectedCount = wrapperBean.getUncorrectedCount();
    }

    public int getClassRank() {
        return classRank;
    }

    public int getMasteredCount() {
        return masteredCount;
    }

    public int getNewlyWrongQuestionCount() {
        return newlyWrongQuestionCount;
    }

    public int getNotMasteredCount() {
        return notMasteredCount;
    }

    public int getPracticedCount() {
        return practicedCount;
    }

    public int getStudyDuration() {
        return studyDuration;
    }

    public int getUncorrectedCount() {
        return uncorrectedCount;
    }

    public void setClassRank(int classRank) {
        this.classRank = classRank;
    }

    public void setMasteredCount(int masteredCount) {
        this.masteredCount = masteredCount;
    }

    public void setNewlyWrongQuestionCount(int newlyWrongQuestionCount) {
        this.newlyWrongQuestionCount = newlyWrongQuestionCount;
    }

    public void setNotMasteredCount(int notMasteredCount) {
        this.notMasteredCount = notMasteredCount;
    }

    public void setPracticedCount(int practicedCount) {
        this.practicedCount = practicedCount;
    }

    public void setStudyDuration(int studyDuration) {
        this.studyDuration = studyDuration;
    }

    public void setUncorrectedCount(int uncorrectedCount) {
        this.uncorrectedCount = uncorrectedCount;
    }

    /**
     * Gives the same type as the copying constructor, but every count stays 0 until a setter runs.
     */
    public KnowledgeDTO() {
        setType(127);
    }
}
