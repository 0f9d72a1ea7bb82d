package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 删除教材
 */
public class RE_DeleteMaterialForUser extends RE_Result {}
