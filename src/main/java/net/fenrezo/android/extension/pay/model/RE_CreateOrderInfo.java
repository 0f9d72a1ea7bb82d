package net.fenrezo.android.extension.pay.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A new order (pay/createOrder); payCode names it in the later pay calls.
 */
public class RE_CreateOrderInfo extends RE_Result implements Serializable {
    public String userName;
    public String productionName;
    public String productionIcon;
    public String payCode;
    public String money;
}
