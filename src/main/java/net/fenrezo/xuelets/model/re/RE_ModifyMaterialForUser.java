package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 修改教材
 */
public class RE_ModifyMaterialForUser extends RE_Result {}
