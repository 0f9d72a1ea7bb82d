package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.commons.pay.wxpay.WXPayModel;
import net.fenrezo.commons.protocol.RE_Result;

public class RE_WXPayInfo extends RE_Result {
    /**
     * Public payment model for WeChat Pay, null until assigned.
     */
    public WXPayModel orderInfoJson;
}
