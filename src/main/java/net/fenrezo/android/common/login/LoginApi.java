/*
 * Declares the login-related HTTP endpoints as annotated methods. XLApiManager builds the
 * implementation, shared through the ready constant. Each method returns an XLCall that callers
 * run either synchronously with execute() or asynchronously with requestV2.
 */
package net.fenrezo.android.common.login;

import net.fenrezo.android.common.login.model.RE_GetChildByParentId;
import net.fenrezo.android.common.login.model.RE_GetUserInfo;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;

public interface LoginApi {
    /**
     * Created once, when the interface is first initialized, and shared by every caller.
     */
    LoginApi ready = XLApiManager.ready().getApi(LoginApi.class);

    //登录
    @POST("system/login")
    XLCall<RE_Login> startLogin(@Param("userId") String userId,
                                @Param("password") String password,
                                @Param("sourceType") String sourceType,
                                @Param("sourceDesc") String sourceDesc,
                                @Param("uniqueDeviceId") String uniqueDeviceId);

    //获取用户信息
    @POST("member/getUserInfo")
    XLCall<RE_GetUserInfo> getUserInfo();

    //根据家长id获取孩子
    @POST("member/getChildByParentId")
    XLCall<RE_GetChildByParentId> getChildByParentId(@Param("parentId") String parentId);

    /**
     * Same path as getChildByParentId, but it sends the token and userId explicitly; ChildManger
     * uses it during login with the token from the login response.
     */
    @POST("member/getChildByParentId")
    XLCall<RE_GetChildByParentId> getChildByParentIdLogin(@Param("token") String token,
                                                          @Param("userId") String userId,
                                                          @Param("parentId") String parentId);

    //注销登录
    @POST("system/logout")
    XLCall<RE_Result> loginOut(@Param("identifyingCode") String identifyingCode);

    //切换孩子
    @POST("family/switchCurrentKid")
    XLCall<RE_Result> switchCurrentKid(@Param("studentId") String studentId);
}
