/*
 * Declares the payment HTTP endpoints as an interface. Each method is a POST to the path in its
 * annotation, sends its arguments as form fields named by @Param, and returns an XLCall typed to
 * the response model. Callers share the ready instance, which XLApiManager builds from this
 * interface.
 */
package net.fenrezo.android.extension.pay.api;

import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.xuelets.ui.model.re.RE_AlipayInfo;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.android.extension.pay.model.RE_PayResult;
import net.fenrezo.android.extension.pay.model.RE_WXPayInfo;

public interface PayApi {

    /**
     * Interface fields are implicitly static and final, so this instance is created once, when
     * PayApi is first initialized, and every caller reuses it.
     */
    PayApi ready = XLApiManager.ready().getApi(PayApi.class);


    /**
     * 生成订单
     */
    @POST("pay/createOrder")
    XLCall<RE_CreateOrderInfo> createOrder(@Param("studentId") String studentId,
                                           @Param("productionId") String productionId,
                                           @Param("type") String type,
                                           @Param("priceId") String priceId,
                                           @Param("voucherId") String voucherId,
                                           @Param("subjectId") String subjectId);

    /**
     * 获取支付宝支付信息
     */
    @POST("pay/alipay")
    XLCall<RE_AlipayInfo> getAlipayInfo(@Param("payCode") String payCode,
                                        @Param("voucherId") String orderId);

    /**
     * 获取微信支付信息
     */
    @POST("pay/wxpay")
    XLCall<RE_WXPayInfo> getWXPayInfo(@Param("payCode") String payCode,
                                      @Param("voucherId") String orderId);

    /**
     * 获取支付结果
     */
    @POST("pay/ispaied")
    XLCall<RE_PayResult> getPayResult(@Param("payCode") String orderCode);

}
