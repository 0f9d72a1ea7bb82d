package net.fenrezo.xuelets.model.re;

import net.fenrezo.commons.protocol.RE_Result;

/**
 * 绑定邮箱
 */
public class RE_Bind_Email extends RE_Result {
}
