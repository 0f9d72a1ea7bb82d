package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.commons.protocol.RE_Result;

public class RE_CreateOrderInfo extends RE_Result {
    public String userName;
    public String productionName;
    public String productionIcon;
    public String payCode;
    /**
     * money is a String, so parse it before any arithmetic.
     */
    public String money;
}
