/*
 * Response for getHasIntegralReceive; CloudFlowerHelper reads both counts from wrapper.
 */
package net.fenrezo.xuelets.app.user.cloudflower;

import net.fenrezo.android.core.http.RE_Result;

public class RE_HasIntegralReceive extends RE_Result {

    public WrapperDTO wrapper;

    public static class WrapperDTO {

        /**
         * Passed to the listener only; the red-dot decision uses hasFinish alone.
         */
        public int hasIntegral;
        public int hasFinish;
    }
}
