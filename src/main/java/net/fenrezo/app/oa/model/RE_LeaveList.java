/*
 * Result type of the leave/leaveList call in Api, with one WrapperDTO in wrapper for each leave
 * request returned for the page and filters that were sent.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LeaveList extends RE_Result {
    public List<WrapperDTO> wrapper;

    public static class WrapperDTO {

        public String className;
        public String icon;
        public String studentName;
        public String approverName;
        public String status;
        public long applyTime;
        public String leaveId;
        public boolean isRead;
        public String applicantName;
        public long startTime;
        public long endTime;
    }
}
