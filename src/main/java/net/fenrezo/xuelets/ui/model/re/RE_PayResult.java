/*
 * Extends RE_Result with productionName and payStatus; the three status constants are Strings, so
 * payStatus must be matched with equals.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_PayResult extends RE_Result {
    public static final String FAILURE = "0";
    public static final String SUCCESS = "1";
    public static final String WAITING = "2";
    public String productionName;
    public String payStatus;
}
