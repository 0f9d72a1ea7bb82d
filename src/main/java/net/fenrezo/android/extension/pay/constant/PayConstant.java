/*
 * Result codes for a payment outcome: zero for success, negative values for error and cancel.
 */
package net.fenrezo.android.extension.pay.constant;

public class PayConstant {

    public static final int SUCCESS = 0;
    public static final int ERROR = -1;
    public static final int CANCEL = -2;


}
