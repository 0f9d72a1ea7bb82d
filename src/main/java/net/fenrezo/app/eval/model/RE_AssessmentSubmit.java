/*
 * Response whose wrapper holds three completion counters, plain ints that default to 0.
 */
package net.fenrezo.app.eval.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_AssessmentSubmit extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public int completePersonNum;
        public int selfCompelte;
        public int completeItem;
    }
}
