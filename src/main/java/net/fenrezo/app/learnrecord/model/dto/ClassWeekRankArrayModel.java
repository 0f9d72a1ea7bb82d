/*
 * Learn record model holding a list of class week rank entries by reference; both constructors set
 * type 125.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class ClassWeekRankArrayModel extends LearnRecordBaseModel {

    private List<ClassWeekRankDTO> mClassWeekRanks;

    public ClassWeekRankArrayModel(List<ClassWeekRankDTO> classWeekRanks) {
        setType(125);
        mClassWeekRanks = classWeekRanks;
    }

    public List<ClassWeekRankDTO> getClassWeekRanks() {
        return mClassWeekRanks;
    }

    public void setClassWeekRanks(List<ClassWeekRankDTO> classWeekRanks) {
        mClassWeekRanks = classWeekRanks;
    }

    /**
     * Leaves the list null until setClassWeekRanks is called.
     */
    public ClassWeekRankArrayModel() {
        setType(125);
    }
}
