package net.fenrezo.xuelets.model.re;

import net.fenrezo.commons.protocol.RE_Result;

/**
 * 发送云朵
 */
public class RE_SendYun extends RE_Result {}
