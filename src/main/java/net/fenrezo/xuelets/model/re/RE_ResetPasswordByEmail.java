package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 根据邮箱重置账户密码
 */
public class RE_ResetPasswordByEmail extends RE_Result {
}
