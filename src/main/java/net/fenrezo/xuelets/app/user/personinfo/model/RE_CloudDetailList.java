/*
 * Response body holding an integral balance, today's and this month's earned and spent totals, and
 * a list of detail records. Each detail record has a time, an amount, a type, a detail text and an
 * already formatted time string.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CloudDetailList extends RE_Result {

    public CloudDetailList wrapper;

    public static class CloudDetailList {

        public int hasIntegral;
        public int todayGetIntegral;
        public int todayConsumeIntegral;
        public int monthGetIntegral;
        public int monthConsumeIntegral;
        public List<CloudDetailDTO> detailList;


        public static class CloudDetailDTO {

            public long time;
            public int num;
            public String type;
            public String detail;
            public String timeString;
        }
    }
}
