package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 快速判作业，部分对
 */
public class RE_QuicklyCorrect extends RE_Result {}
