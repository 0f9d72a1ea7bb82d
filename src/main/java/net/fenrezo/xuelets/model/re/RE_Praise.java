package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 赞
 */
public class RE_Praise extends RE_Result {}
