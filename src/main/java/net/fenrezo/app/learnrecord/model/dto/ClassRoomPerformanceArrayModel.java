/*
 * Learn record model that wraps a list of classroom performance entries and is typed as 124 by
 * both constructors.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

import net.fenrezo.app.learnrecord.model.ClassRoomPerformanceDTO;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class ClassRoomPerformanceArrayModel extends LearnRecordBaseModel {

    private List<ClassRoomPerformanceDTO> mLessonPerformanceList;

    public ClassRoomPerformanceArrayModel(List<ClassRoomPerformanceDTO> lessonPerformanceList) {
        setType(124);
        mLessonPerformanceList = lessonPerformanceList;
    }

    public List<ClassRoomPerformanceDTO> getPerformanceArray() {
        return mLessonPerformanceList;
    }

    public void setPerformanceArray(List<ClassRoomPerformanceDTO> lessonPerformanceList) {
        mLessonPerformanceList = lessonPerformanceList;
    }

    /**
     * This form leaves the list null, so getPerformanceArray returns null until
     * setPerformanceArray runs; the type is still 124.
     */
    public ClassRoomPerformanceArrayModel() {
        setType(124);
    }
}
