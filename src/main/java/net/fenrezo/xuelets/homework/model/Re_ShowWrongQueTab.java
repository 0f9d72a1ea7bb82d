/*
 * Carries a single int flag, show, inside a wrapper object. The sample value is 1, and the field
 * reads 0 when never set.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class Re_ShowWrongQueTab extends RE_Result {


    /**
     * wrapper : {"show":1}
     */

    public ShowTabBean wrapper;

    public static class ShowTabBean {
        /**
         * show : 1
         */

        public int show;
    }
}
