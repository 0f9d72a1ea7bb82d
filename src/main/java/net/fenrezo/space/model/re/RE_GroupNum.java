/*
 * Response whose wrapper holds just an integer group count.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GroupNum extends RE_Result {

    public WrapperBean wrapper;


    public static class WrapperBean {
        public int groupNum;
    }
}
