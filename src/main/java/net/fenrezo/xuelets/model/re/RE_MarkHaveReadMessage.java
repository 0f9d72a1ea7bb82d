package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 将状态标记为已读
 */
public class RE_MarkHaveReadMessage extends RE_Result{
}
