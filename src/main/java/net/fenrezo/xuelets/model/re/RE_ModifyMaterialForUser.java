package net.fenrezo.xuelets.model.re;

import net.fenrezo.commons.protocol.RE_Result;

/**
 * 修改教材
 */
public class RE_ModifyMaterialForUser extends RE_Result {}
