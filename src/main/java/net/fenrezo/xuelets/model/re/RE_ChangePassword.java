package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 修改用户密码
 */
public class RE_ChangePassword extends RE_Result {
}
