package net.fenrezo.xuelets.model.re;

import net.fenrezo.commons.protocol.RE_Result;

/**
 * 打分接口
 */
public class RE_Score extends RE_Result {
}
