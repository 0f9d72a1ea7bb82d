/*
 * Declares the growth-record requests as annotated interface methods. Each @POST value names the
 * endpoint path, each @Param names the request field its argument is sent under, and each method
 * returns an XLCall typed by the response model. Callers reach every endpoint through the shared
 * ready instance.
 */
package net.fenrezo.app.growup.util;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.app.growup.model.BehaviorModel;
import net.fenrezo.app.growup.model.DynamicDTO;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrowRecordListDTO;
import net.fenrezo.app.growup.model.GrowRecordSingleDTO;
import net.fenrezo.app.growup.model.GrownHealthDetailDTO;
import net.fenrezo.app.growup.model.LastHealth;
import net.fenrezo.app.growup.model.MonthDateDTO;
import net.fenrezo.app.growup.model.RE_Action;
import net.fenrezo.app.growup.model.RE_ClassPerformance;
import net.fenrezo.app.growup.model.Re_GrowTypes;

public interface GrownUpApi {
    /**
     * Interface fields are implicitly public static final, so this lookup runs once, when
     * GrownUpApi is first initialized, and every caller shares the instance XLApiManager returns
     * for this interface.
     */
    GrownUpApi ready = XLApiManager.ready().getApi(GrownUpApi.class);

    @POST("grow/getGrowDetail")
    XLCall<GrowRecordSingleDTO> getGrowDetail(@Param("id") String id,
                                              @Param("studentId") String studentId);

    @POST("grow/getUserGrowingList")
    XLCall<GrowRecordListDTO> getUserGrowingList(@Cache String cache,
                                                 @Param("studentId") String studentId,
                                                 @Param("time") String time,
                                                 @Param("type") String type);

    @POST("grow/getUserGrowingDteail")
    XLCall<GrowRecordDTO> getUserGrowingDteail(@Param("studentId") String studentId,
                                               @Param("id") String id);

    //获取月照片
    @POST("grow/getMonthData")
    XLCall<MonthDateDTO> getMonthData(@Param("studentId") String studentId,
                                      @Param("month") String month,
                                      @Param("monthCount") int monthCount);

    @POST("grow/clickPraise")
    XLCall<RE_Result> praise(@Param("type") int type,
                             @Param("id") String id);

    @POST("grow/delComment")
    XLCall<RE_Result> delComment(@Param("id") String id,
                                 @Param("commentId") String commentId);

    /**
     * Arguments go studentId then id, the reverse of delComment's id then commentId order, and all
     * are Strings, so a swap still compiles and callers must watch the position.
     */
    @POST("grow/delLog")
    XLCall<RE_Result> delLog(@Param("studentId") String studentId,
                             @Param("id") String id);

    @POST("grow/getActionList")
    XLCall<BehaviorModel> getBehavior(@Param("studentId") String studentId);

    /**
     * The method is named addBehavior but posts to addAction and returns RE_Action, just as
     * getBehavior above maps to getActionList.
     */
    @POST("grow/addAction")
    XLCall<RE_Action> addBehavior(@Param("studentId") String studentId,
                                  @Param("actionName") String actionName,
                                  @Param("actionType") String actionType);

    @POST("grow/delAction")
    XLCall<RE_Result> delAction(@Param("studentId") String studentId,
                                @Param("id") String id);

    @POST("grow/addComment")
    XLCall<RE_Result> addComment(@Param("id") String id,
                                 @Param("content") String content,
                                 @Param("studentId") String studentId);

    /**
     * healthType is an int, while value, startTime and endTime are Strings, so the caller formats
     * the time range before the call.
     */
    @POST("grow/addHealth")
    XLCall<RE_Result> addHealth(@Param("studentId") String studentId,
                                @Param("healthType") int healthType,
                                @Param("value") String value,
                                @Param("startTime") String startTime,
                                @Param("endTime") String endTime);

    /**
     * Only this method uses a path outside grow/, and it takes a single cclId field.
     */
    @POST("cloudteach/teachlog/studentTracelog/cclDetailNew")
    XLCall<RE_ClassPerformance> getClassPerformanceList(@Param("cclId") String cclId);

    /**
     * Six fields go out with this request; healthType, range and flip are ints, and rangeValue is
     * a String sent beside range.
     */
    @POST("grow/getUserHealthDteail")
    XLCall<GrownHealthDetailDTO> getUserHealthDteail(@Param("id") String id,
                                                     @Param("studentId") String studentId,
                                                     @Param("healthType") int healthType,
                                                     @Param("range") int range,
                                                     @Param("rangeValue") String rangeValue,
                                                     @Param("flip") int flip);
    @POST("grow/getLastRecord")
    XLCall<LastHealth>  getLastHealth(@Param("studentId") String studentId);

    @POST("grow/getGrowingTypes")
    XLCall<Re_GrowTypes>  getGrowingTypes( @Cache  String growingTypes);

    /**
     * The whole DynamicDTO object is passed as one dynamicDTO field alongside studentId and the
     * int type.
     */
    @POST("grow/addUserGrowingLog")
    XLCall<RE_Result> addUserGrowingLog(@Param("studentId") String studentId,
                                        @Param("type") int type,
                                        @Param("dynamicDTO") DynamicDTO dynamicDTO);
}
