/*
 * Response model for the header's current and next course. classChange picks which full timetable
 * screen a tap opens, and a null beginTime hides the time line.
 */
package net.fenrezo.xuelets.app.user.course.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetCourseSchedule extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public boolean classChange;
        public CourseBean nextCourse;
        public int cpId;
        public CourseBean currentCourse;

        public static class CourseBean {
            public Long beginTime;
            public String className;
            public int type;
            public String subjectName;
            public long endTime;
        }
    }
}
