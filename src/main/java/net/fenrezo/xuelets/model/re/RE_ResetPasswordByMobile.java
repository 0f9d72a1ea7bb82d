package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 根据手机号重置账户密码
 */
public class RE_ResetPasswordByMobile extends RE_Result {
}
