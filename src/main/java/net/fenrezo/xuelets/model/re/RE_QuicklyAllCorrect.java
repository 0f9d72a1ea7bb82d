package net.fenrezo.xuelets.model.re;

import net.fenrezo.commons.protocol.RE_Result;

/**
 * 快速判作业，全对
 */
public class RE_QuicklyAllCorrect extends RE_Result {}
