/*
 * Response for code request and check calls; the wrapper's checkStatus and message drive each
 * screen.
 */
package net.fenrezo.xuelets.app.user.phonebind.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_getCode extends RE_Result {
    public String usable;
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String message;
        public int checkStatus;

    }
}
