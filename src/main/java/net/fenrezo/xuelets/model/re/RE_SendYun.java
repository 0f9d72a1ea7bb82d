package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 发送云朵
 */
public class RE_SendYun extends RE_Result {}
