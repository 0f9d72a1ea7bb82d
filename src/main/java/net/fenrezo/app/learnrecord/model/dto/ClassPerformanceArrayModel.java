/*
 * List model of type 124 that wraps a list of ClassPerformanceDTO; both constructors set the type,
 * and the no-argument one leaves the list null until setPerformanceArray is called.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class ClassPerformanceArrayModel extends LearnRecordBaseModel {
    private List<ClassPerformanceDTO> mPerformanceArray;

    public ClassPerformanceArrayModel(List<ClassPerformanceDTO> performanceArray) {
        setType(124);
        mPerformanceArray = performanceArray;
    }

    public ClassPerformanceArrayModel() {
        setType(124);
    }

    public List<ClassPerformanceDTO> getPerformanceArray() {
        return mPerformanceArray;
    }

    public void setPerformanceArray(List<ClassPerformanceDTO> performanceArray) {
        mPerformanceArray = performanceArray;
    }
}
