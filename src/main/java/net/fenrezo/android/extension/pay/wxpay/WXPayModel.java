package net.fenrezo.android.extension.pay.wxpay;

/**
 * The fields of a WeChat payment request, as the server sends them (pay/wxpay).
 */
public class WXPayModel {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packageValue;
    public String sign;
}
