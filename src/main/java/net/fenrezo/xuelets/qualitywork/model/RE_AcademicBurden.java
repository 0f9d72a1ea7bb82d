/*
 * Models the academic burden response. The wrapper groups weekly study durations, daily work
 * durations, descriptive time texts and per-subject comparisons. Each comparison entry holds a
 * subject name, a degree with its maximum, and text.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_AcademicBurden extends RE_Result {

    public AcademicBurdenDTO wrapper;

    public static class AcademicBurdenDTO {
        public AcademicWeekStudyDuration weekStudyDuration;
        public AcademicLearnTime learnTime;
        /**
         * Reuses the weekly duration type, so daily work also comes as an average plus per-subject
         * durations.
         */
        public AcademicWeekStudyDuration dayWorkDuration;
        public AcademicSubjectLearnCompare subjectLearnCompare;
    }

    public static class AcademicSubjectLearnCompare {
        public List<AcademicSubjectLearnCompareDetail> subjectLoveDegree;
        public List<AcademicSubjectLearnCompareDetail> effortIntoWork;
        public List<AcademicSubjectLearnCompareDetail> curriculumUnderstandingDegree;
        /**
         * 用于练习卷，读题完成，测试完成情况比较
         */
        public List<AcademicSubjectLearnCompareDetail> testFinishedRestTime;
    }

    /**
     * degree is read against maxNum for the same subject, with desc as its display text.
     */
    public static class AcademicSubjectLearnCompareDetail {
        public String subjectName;
        public int degree;
        public int maxNum;
        public String desc;


    }

    public static class AcademicLearnTime {
        public String remedialTeachingTimeDesc;
        public String sleepTimeDesc;
        public String taskTimeDesc;
    }

    /**
     * 教师工作时长情况，课外辅导班时长
     */
    public static class AcademicWeekStudyDuration {
        public long avgDuration;
        public List<AcademicWeekStudySubjectsDuration> subjectsDuration;
    }

    /**
     * Holds one subject's duration inside an average-plus-list total.
     */
    public static class AcademicWeekStudySubjectsDuration {
        public String subjectName;
        public long duration;
    }
}
