package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 删除评论
 */
public class RE_DelComment extends RE_Result{}
