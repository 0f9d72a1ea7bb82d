/*
 * Result type listing study durations, each StudyDurationFunctionsDayListDTOBean pairing a name
 * with an int durationTotal. The list field has no initializer, so it reads null until assigned.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EachModuleLearningTime extends RE_Result {

    public List<StudyDurationFunctionsDayListDTOBean> studyDurationFunctionsDayListDTO;

    public static class StudyDurationFunctionsDayListDTOBean {
        public int durationTotal;
        public String name;
    }
}
