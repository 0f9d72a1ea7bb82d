/*
 * Declares the extension module's HTTP endpoints as an annotated interface: each method is bound
 * to a POST path, and arguments marked @Param become named request parameters. Every method
 * returns an XLCall typed with the response model it expects. The shared proxy in ready is
 * obtained once from XLApiManager when the interface is initialized, and callers reach the
 * endpoints through it.
 */
package net.fenrezo.android.extension;

import net.fenrezo.android.common.model.RE_UnReadCount;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.extension.helper.SplashHelper;
import net.fenrezo.android.extension.model.GradeListDTO;
import net.fenrezo.android.extension.model.RE_Classes;
import net.fenrezo.android.extension.model.RE_StringWrapper;
import net.fenrezo.android.extension.model.RE_UrlResult;

public interface ExtensionApi {
    /**
     * Interface fields are implicitly public static final, so this single instance is shared by
     * every caller in the process.
     */
    ExtensionApi ready = XLApiManager.ready().getApi(ExtensionApi.class);

    @POST("teacherWork/v3/setLastLessonId")
    XLCall<RE_Result> setLastLessonId(@Param("lessonId") String lessonId);

    /**
     * The Java argument is messageTypeName, but it is sent under the request name messageType.
     */
    @POST("message2/getUnreadCount")
    XLCall<RE_UnReadCount> getUnreadCount(@Param("messageType") String messageTypeName);

    /**
     * 查询学校班级等级
     */
    @POST("classManager/getGrades")
    XLCall<GradeListDTO> getGrades(@Param("schoolId") String schoolId);

    /**
     * 查询学校班级等级年份的班级
     */
    @POST("classManager/getClassesOfGrade")
    XLCall<RE_Classes> queryClassByYear(@Param("year") String year);

    /**
     * 查询课堂助手的地址
     */
    @POST("cloudteach/aiclasshelper/buildUrl")
    XLCall<RE_UrlResult> queryAiclassHelperUrl();

    /**
     * 用户注销 获取验证码
     */
    @POST("user/sendCodeForWriteOffUser")
    XLCall<RE_Result> sendCodeForWriteOffUser();

    /**
     * 用户注销
     */
    @POST("user/writeOffUser")
    XLCall<RE_Result> writeOffUser(@Param("checkCode") String checkCode, @Param("password") String password, @Param("token") String token);

    /**
     * Takes no parameters; the response is wrapped in RE_StringWrapper rather than returned as a
     * bare string.
     */
    @POST("userMobile/getVerifiedMobile")
    XLCall<RE_StringWrapper> getVerifiedMobile();

    /**
     * 记录用户登录（type 2：每日活跃）
     */
    @POST("system/saveLoginStatistics")
    XLCall<RE_Result> saveLoginStatistics(@Param("type") String type);

    @POST("system/startupImage")
    XLCall<SplashHelper.RE_SplashImage> getSplashImage(@Cache String requestMd5, @Param("size") int size);

}
