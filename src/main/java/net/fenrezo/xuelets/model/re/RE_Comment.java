package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 评论
 */
public class RE_Comment extends RE_Result {}
