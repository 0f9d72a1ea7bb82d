package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 获取手机验证码
 */
public class RE_GetMobileVerificationCode extends RE_Result {
}
