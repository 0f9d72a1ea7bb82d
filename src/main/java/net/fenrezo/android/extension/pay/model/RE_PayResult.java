package net.fenrezo.android.extension.pay.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Whether an order is paid (pay/ispaied): payStatus is one of FAILURE, SUCCESS, WAITING; endTime is
 * when the bought service ends.
 */
public class RE_PayResult extends RE_Result {
    public static final String FAILURE = "0";
    public static final String SUCCESS = "1";
    public static final String WAITING = "2";

    public String productionName;
    public String payStatus;
    public long endTime;
}
