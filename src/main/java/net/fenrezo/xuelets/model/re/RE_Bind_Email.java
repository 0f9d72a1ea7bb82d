package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 绑定邮箱
 */
public class RE_Bind_Email extends RE_Result {
}
