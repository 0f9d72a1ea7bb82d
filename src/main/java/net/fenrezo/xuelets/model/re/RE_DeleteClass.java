package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 作废班级
 */
public class RE_DeleteClass extends RE_Result {
}
