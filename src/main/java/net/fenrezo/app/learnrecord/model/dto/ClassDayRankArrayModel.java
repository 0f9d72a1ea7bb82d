/*
 * Learn record model for a class day ranking, holding a list of per-level entries plus the
 * student's own level, typed as 123.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class ClassDayRankArrayModel extends LearnRecordBaseModel {

    private int mStudentLevel;
    private List<ClassDayRankDTO> mClassDayRanks;

    /**
     * Both constructors set type 123; this one leaves the list null and the level 0 until the
     * setters run.
     */
    public ClassDayRankArrayModel() {
        setType(123);
    }

    public List<ClassDayRankDTO> getClassDayRanks() {
        return mClassDayRanks;
    }

    public int getStudentLevel() {
        return mStudentLevel;
    }

    public void setClassDayRanks(List<ClassDayRankDTO> classDayRanks) {
        mClassDayRanks = classDayRanks;
    }

    public void setStudentLevel(int studentLevel) {
        mStudentLevel = studentLevel;
    }

    public ClassDayRankArrayModel(List<ClassDayRankDTO> classDayRanks, int studentLevel) {
        setType(123);
        mClassDayRanks = classDayRanks;
        mStudentLevel = studentLevel;
    }
}
