package net.fenrezo.android.extension.pay.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The signed order string handed to Alipay (pay/alipay).
 */
public class RE_AlipayInfo extends RE_Result {
    public String orderInfo;
}
