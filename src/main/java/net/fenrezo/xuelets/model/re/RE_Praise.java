package net.fenrezo.xuelets.model.re;

import net.fenrezo.commons.protocol.RE_Result;

/**
 * 赞
 */
public class RE_Praise extends RE_Result {}
