/*
 * List model of type 127 holding study figures for one record: class rank, wrong, mastered,
 * not-mastered, practiced and uncorrected counts, and study duration. The bean constructor copies
 * each value from a ReLearnRecordIndex.WrapperBean, while the plain constructor and the setters
 * let callers fill the model in later.
 */
package net.fenrezo.app.learnrecord.model.dto;

import net.fenrezo.app.learnrecord.model.ReLearnRecordIndex;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class KnowledgeDTOV3 extends LearnRecordBaseModel {

    /**
     * The int fields default to 0, so an unfilled model reports zeros.
     */
    private int classRank;
    private int newlyWrongQuestionCount;
    private int notMasteredCount;
    private int practicedCount;
    private int studyDuration;
    private int masteredCount;
    private int uncorrectedCount;

    public KnowledgeDTOV3(ReLearnRecordIndex.WrapperBean bean) {
        // The type is set before the null check, so a null bean still yields a model of type 127
        // with every count at 0, the same as the no-argument constructor.
        setType(127);
        if (bean != null) {
            this.classRank = bean.getClassRank();
            this.newlyWrongQuestionCount = bean.getNewlyWrongQuestionCount();
            this.notMasteredCount = bean.getNotMasteredCount();
            this.practicedCount = bean.getPracticedCount();
            // The duration is copied as the bean's int, with no unit conversion.
            this.studyDuration = bean.getStudyDuration();
            this.masteredCount = bean.getMasteredCount();
            this.uncorrectedCount = bean.getUncorrectedCount();
        }
    }

    public KnowledgeDTOV3() {
        setType(127);
    }

    public int getUncorrectedCount() {
        return uncorrectedCount;
    }

    public void setUncorrectedCount(int uncorrectedCount) {
        this.uncorrectedCount = uncorrectedCount;
    }

    public int getClassRank() {
        return classRank;
    }

    public void setClassRank(int classRank) {
        this.classRank = classRank;
    }

    public int getNewlyWrongQuestionCount() {
        return newlyWrongQuestionCount;
    }

    public void setNewlyWrongQuestionCount(int newlyWrongQuestionCount) {
        this.newlyWrongQuestionCount = newlyWrongQuestionCount;
    }

    public int getNotMasteredCount() {
        return notMasteredCount;
    }

    public void setNotMasteredCount(int notMasteredCount) {
        this.notMasteredCount = notMasteredCount;
    }

    public int getPracticedCount() {
        return practicedCount;
    }

    public void setPracticedCount(int practicedCount) {
        this.practicedCount = practicedCount;
    }

    public int getStudyDuration() {
        return studyDuration;
    }

    public void setStudyDuration(int studyDuration) {
        this.studyDuration = studyDuration;
    }

    public int getMasteredCount() {
        return masteredCount;
    }

    public void setMasteredCount(int masteredCount) {
        this.masteredCount = masteredCount;
    }


}
