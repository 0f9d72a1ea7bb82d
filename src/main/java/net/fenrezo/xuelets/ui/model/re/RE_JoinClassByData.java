/*
 * Join-class response whose result flag arrives as a String, not a number.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_JoinClassByData extends RE_Result {


    /**
     * result : 1或者0
     */

    public String result;
}
