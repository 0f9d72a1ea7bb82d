/*
 * Response whose wrapper holds an order count and a done flag for the transfer page.
 */
package net.fenrezo.xuelets.app.user.transfer.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TransferPageOrderCount extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int count;
        public boolean done;
    }
}
