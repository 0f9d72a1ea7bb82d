/*
 * Response summarizing the integral balance, today's earned and spent totals, and a hasLog int
 * flag.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_hasCloudRecord extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public int todayGetIntegral;
        public int todayConsumeIntegral;
        public int hasLog;
        public int hasIntegral;
    }
}
