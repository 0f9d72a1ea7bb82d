package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**提醒订阅班级
 */
public class RE_WarnSub extends RE_Result {
}
