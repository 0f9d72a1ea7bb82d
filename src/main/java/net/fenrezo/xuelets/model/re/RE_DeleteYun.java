package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 删除发表的云朵
 */
public class RE_DeleteYun extends RE_Result {}
