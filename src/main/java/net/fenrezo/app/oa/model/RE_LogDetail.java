/*
 * Result type of the oa/log/logDetail call, holding one report in wrapper.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

public class RE_LogDetail extends RE_Result {

    public WrapperDTO wrapper;

    public static class WrapperDTO {
        /**
         * The String fields start as empty strings, so they read "" rather than null until
         * assigned. The long and int fields start at zero, and the two lists start as null.
         */
        public String travelPerson = "";
        public long beginDate;
        public String travelRoute = "";
        public long updateTime;
        public long createTime;
        public String workPlan = "";
        public String workDone = "";
        public long endDate;
        public String workRisk = "";
        public int logType;
        public String userId = "";

        public String userIcon = "";

        public String userName = "";
        public String workSumary = "";
        public List<M_Resource> attachments;
        /**
         * Receivers reuse the user entry type from RE_ApproveSetting instead of a type of their
         * own.
         */
        public List<RE_ApproveSetting.WrapperDTO.UsersDTO> receivers;
    }
}
