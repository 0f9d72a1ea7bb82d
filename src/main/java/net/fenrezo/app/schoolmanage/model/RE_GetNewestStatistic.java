/*
 * Result type whose wrapper holds a flat set of school, teacher, lesson-plan and reflection
 * counts.
 */
package net.fenrezo.app.schoolmanage.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetNewestStatistic  extends RE_Result{

    public WrapperBean wrapper;

    /**
     * The counts are ints, while the two avg fields are floats so fractional averages survive; any
     * numeric field left unset stays at zero.
     */
    public static class WrapperBean {
        public int schoolCount;
        public int teacherCount;
        public int lessonPlanCount;
        public int lessonPlanCommentUserCount;
        public float avgCreateLessonPlanCount;
        public int createLessonPlanUserCount;
        public int teachingReflectionCount;
        public int teachingReflectionCommentUserCount;
        public float avgCreateTeachingReflectionCount;
        public int createTeachingReflectionUserCount;
    }
}
