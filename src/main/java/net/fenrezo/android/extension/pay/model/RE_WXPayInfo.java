package net.fenrezo.android.extension.pay.model;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.extension.pay.wxpay.WXPayModel;

/**
 * The WeChat payment request for an order (pay/wxpay).
 */
public class RE_WXPayInfo extends RE_Result {
    public WXPayModel orderInfoJson;
}
