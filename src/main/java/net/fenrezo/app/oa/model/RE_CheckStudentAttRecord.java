/*
 * Models a student's attendance record in three levels. The wrapper lists days; each day, with a
 * long date and a weekday, lists its punch periods. Each period holds school, departure and entry
 * times, status strings for departure and entry, and leave records.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CheckStudentAttRecord extends RE_Result {

    public CheckStudentAttRecordWrapper wrapper;

    public static class CheckStudentAttRecordWrapper {

        public List<CheckStudentAttRecordItem> attResultStatisticsDTOList;
    }

    public static class CheckStudentAttRecordItem {
        public long ytdDate;
        public String weekDay;

        public List<CheckStudentAttRecordItemDetail> punchTimeIterationDTOList;

    }

    public static class CheckStudentAttRecordItemDetail {
        public String schoolTime;
        public String departureTime;
        public String entryTime;
        public List<String> departureStatus;


        public List<String> entryStatus;

        public List<CheckLeaveDTO> leaveDTOList;
    }

    /**
     * Leave start and end are longs, while the period times above are strings.
     */
    public static class CheckLeaveDTO {
        public String leaveId;

        public long startTime;
        public long endTime;
    }
}
