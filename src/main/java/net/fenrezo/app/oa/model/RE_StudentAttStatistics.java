/*
 * Student attendance statistics for one class. Its wrapper holds the int fields lateTime,
 * leaveTime, retreatTime, absenceTime and absenteeismTime, along with the class name and id and a
 * holiday flag. It also holds a list of entry, departure and default times, all kept as Strings.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_StudentAttStatistics extends RE_Result {

    public StudentAttStatisticsDTO wrapper;

    public static class StudentAttStatisticsDTO {
        public int lateTime;
        public int leaveTime;
        public int retreatTime;
        public int absenceTime;
        public int absenteeismTime;
        public String className;
        public String classId;
        public List<StudentAttTimeListDTO> studentAttTimeDTOList;
        public boolean holiday;

    }

    public static class StudentAttTimeListDTO {
        public String entryTime;
        public String departureTime;
        public String defaultTime;
    }
}
