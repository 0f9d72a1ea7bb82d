/*
 * Describes today's class attendance: the wrapper gives a time string, a weekday, a long date, a
 * holiday flag, a class count and one entry per student. Each student entry holds an icon, a name
 * and a TimeIntervalDTO, which carries a default time string and a list of exception time strings.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CheckClassAttToday extends RE_Result {

    public CheckClassAttTodayDTO wrapper;

    public static class CheckClassAttTodayDTO {
        /**
         * time : 考勤时刻
         * weekDay : 星期
         * ytdDate : 考勤日期
         * holiday : false
         * classCount : 3
         * headMasterClassAttDTOList : [{"icon":"对应的头像","studentName":"对应的学生名字","timeIntervalDTO":{"defaultTime":"默认时间(999:表示未规定出入时间)","attendanceExceptions":["9:40(表示迟到时刻)","15:50(表示早退时刻)"]}}]
         */

        public String time;
        public String weekDay;
        /**
         * A long date, while time and weekDay stay strings exactly as sent.
         */
        public long ytdDate;
        public boolean holiday;
        public int classCount;
        /**
         * icon : 对应的头像
         * studentName : 对应的学生名字
         * timeIntervalDTO : {"defaultTime":"默认时间(999:表示未规定出入时间)","attendanceExceptions":["9:40(表示迟到时刻)","15:50(表示早退时刻)"]}
         */

        public List<HeadMasterClassAttDTOList> headMasterClassAttDTOList;


    }

    public static class HeadMasterClassAttDTOList {
        public String icon;
        public String studentName;
        /**
         * defaultTime : 默认时间(999:表示未规定出入时间)
         * attendanceExceptions : ["9:40(表示迟到时刻)","15:50(表示早退时刻)"]
         */

        public TimeIntervalDTO timeIntervalDTO;

    }

    public static class TimeIntervalDTO {
        public String defaultTime;
        /**
         * Each element is a clock time kept as plain text, such as 9:40, so callers must parse it
         * themselves.
         */
        public List<String> attendanceExceptions;
    }
}
