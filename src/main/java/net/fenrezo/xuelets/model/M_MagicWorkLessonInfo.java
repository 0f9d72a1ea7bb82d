/*
 * A serializable bean for one lesson, filled through its setters with the ids, names, scores and
 * record list of a practice lesson. Every value is a String or a list, and none is checked or
 * converted here.
 */
package net.fenrezo.xuelets.model;

import java.io.Serializable;
import java.util.List;
import net.fenrezo.xuelets.ui.model.M_MagicWorkInfo_Record;

/**
 * One lesson of a magic-work unit, with the best score reached in it and its practice records.
 */
public class M_MagicWorkLessonInfo implements Serializable {
    private String bankId;
    private String unitName;
    private String lessonName;
    private String lessonClassHour;
    /**
     * The score is kept as text next to scoreDesc. Any numeric comparison or display format has to
     * be handled by the reader.
     */
    private String score;
    private String scoreDesc;
    /**
     * The list holds M_MagicWorkInfo_Record items from the ui model package, and it stays null
     * until setRecords runs.
     */
    private List<M_MagicWorkInfo_Record> records;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getLessonClassHour() {
        return lessonClassHour;
    }

    public void setLessonClassHour(String lessonClassHour) {
        this.lessonClassHour = lessonClassHour;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    /**
     * This returns the stored list itself, so edits made through it change this lesson's records.
     */
    public List<M_MagicWorkInfo_Record> getRecords() {
        return records;
    }

    public void setRecords(List<M_MagicWorkInfo_Record> records) {
        this.records = records;
    }
}
