/*
 * Holds one leave request: applicant, student, times, reason, status, class, attached files and a
 * list of process steps. Each step carries a user, an icon, an operation type, a time and a
 * remark. The wrapper and its steps are Serializable.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

public class RE_LeaveDetail extends RE_Result {

    public WrapperDTO wrapper;

    public static class WrapperDTO implements Serializable{
        public String applicantId;
        public String applicantName;
        public String leaveId;
        public String studentId;
        public String studentName;
        public long startTime;
        public long endTime;
        public String leaveReason;
        public long applyTime;
        public String status;
        public String className;

        public List<M_Resource> files;

        public List<ProcessDTO> processes;

        public static class ProcessDTO implements Serializable{

            /**
             * userName and remark start as empty strings rather than null; icon and operationType
             * have no default.
             */
            public String userName = "";
            public String icon;
            public String operationType;
            public long operationTime;
            public String remark = "";
        }
    }
}
