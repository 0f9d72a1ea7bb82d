/*
 * Response whose wrapper holds one id and name pair for a space.
 */
package net.fenrezo.xuelets.app.user.transfer.model;

import net.fenrezo.android.core.http.RE_Result;

public class Re_Space extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String id;
        public String name;
    }
}
