/*
 * Response model for a timetable, holding lesson entries and the time slots they fill.
 * CourseScheduleSectionView reads resultList and timeSlotList with one shared index, so entry i of
 * one list pairs with entry i of the other.
 */
package net.fenrezo.xuelets.app.user.course.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetCourseResult extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<ResultListBean> resultList;
        public List<TimeSlotListBean> timeSlotList;

        public static class ResultListBean {
            public String classId;
            public int weekday;
            public String className;
            public String teacherName;
            public int lessonNum;
            public String subjectName;
            public int grade;
        }

        public static class TimeSlotListBean {
            public String beginTime;
            public String endTime;
            public String lessonName;
            public int lessonNum;
            /**
             * Slot kind: CourseConstants.TYPE_SUBJECT draws a lesson row, and any other value
             * draws a rest row.
             */
            public int type;
            public int slot;
        }
    }
}
