package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 打分接口
 */
public class RE_Score extends RE_Result {
}
