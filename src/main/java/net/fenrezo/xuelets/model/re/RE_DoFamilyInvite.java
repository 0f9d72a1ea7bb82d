package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 处理绑定请求
 */
public class RE_DoFamilyInvite extends RE_Result {
}
