/*
 * Holds a director flag and counts of unpublished and unaudited items under wrapper.
 */
package net.fenrezo.app.schoolmanage.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_OAProperties  extends RE_Result {


    /**
     * wrapper : {"isDirector":"true","unPublishCount":1,"unAuditCount":2}
     */

    public WarpperDTO wrapper;

    /**
     * isDirector is a String, as the quoted "true" in the sample shows, so it must be compared as
     * text. The two counts read 0 when absent.
     */
    public static class WarpperDTO {
        /**
         * isDirector : true
         * unPublishCount : 1
         * unAuditCount : 2
         */

        public String isDirector;//是否是园长(true：是 false：否)
        public int unPublishCount;//未发布的OA数
        public int unAuditCount;//未审批的OA数
    }
}
