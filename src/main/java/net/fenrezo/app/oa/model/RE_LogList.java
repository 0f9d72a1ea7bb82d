/*
 * Paged result of the oa/log/mySend and oa/log/myReceive calls, with one LogListDTO per report in
 * rows. getReceiverUids turns a row's comma-joined receiverIds into a list that callers can work
 * with.
 */
package net.fenrezo.app.oa.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LogList extends RE_Result {

    public WrapperDTO wrapper;

    public static class WrapperDTO {
        public int page;
        public int records;
        public int pageSize;
        public List<LogListDTO> rows;

        public static class LogListDTO {

            public int state;
            public String receiverIds;
            public String travelPerson;
            public long beginDate;
            public String travelRoute;
            public long updateTime;
            public long createTime;
            public String workPlan;
            public String id;
            public String workDone;
            public long endDate;
            public int logType;
            public String userId;
            public String userIcon;
            public String userName;
            public String workSumary;

            /**
             * Builds a new list on every call, and the list is empty when receiverIds is null or
             * "". For example, "a,b" gives [a, b]. String.split drops trailing empty strings, so
             * "a,b," also gives [a, b], but ",a" and "a,,b" keep an empty entry.
             */
            public ArrayList<String> getReceiverUids() {
                ArrayList<String> arrList = new ArrayList<>();
                if (!TextUtils.isEmpty(receiverIds)) {
                    String[] uidArray = receiverIds.split(",");
                    // A string made only of commas, such as ",", splits to a zero-length array and
                    // so adds nothing.
                    if (uidArray.length > 0) {
                        arrList.addAll(Arrays.asList(uidArray));
                    }
                }
                return arrList;
            }
        }
    }
}
