/*
 * Declares the VIP HTTP endpoints as annotated POST methods, each returning an XLCall of its
 * response type. The shared instance is obtained from XLApiManager.
 */
package net.fenrezo.android.common.vip;

import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;

public interface VipApi {
    /**
     * Fields of an interface are implicitly static final, so this instance is created once when
     * VipApi is first initialized.
     */
    VipApi ready = XLApiManager.ready().getApi(VipApi.class);

    /**
     * 查询vip信息
     */
    @POST("memberService/serviceDetail")
    XLCall<ServiceDetailListDTO> serviceDetail(@Param("schoolId") String schoolId,
                                               @Param("serviceType") int vipServiceType,
                                               @Param("studentId") String studentId,
                                               @Param("subjectId") String subjectId);

    /**
     * asId is the price package id, the same value that ServiceDetailListDTO.asId carries.
     */
    @POST("memberService/servicePrice")
    XLCall<ServicePriceDTO> servicePrice(@Param("asId") String id,
                                         @Param("serviceType") int vipServiceType,
                                         @Param("schoolId") String schoolId,
                                         @Param("studentId") String studentId,
                                         @Param("subjectId") String subjectId);

    /**
     * serviceType is a boxed Integer here, unlike the int in the other calls.
     */
    @POST("pay/getPayHisByPage")
    XLCall<RE_GetPayHisByPage> getPayHisByPage(@Param("studentId") String studentId,
                                               @Param("serviceType") Integer serviceType);

    @POST("voucher/mobile/query")
    XLCall<Re_QueryVoucher> queryVoucher(@Param("voucherId") String voucherId);

}
