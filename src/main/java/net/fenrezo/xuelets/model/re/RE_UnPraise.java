package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 取消赞
 */
public class RE_UnPraise extends RE_Result {}
