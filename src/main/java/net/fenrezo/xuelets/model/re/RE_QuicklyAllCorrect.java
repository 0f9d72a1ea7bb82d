package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 快速判作业，全对
 */
public class RE_QuicklyAllCorrect extends RE_Result {}
