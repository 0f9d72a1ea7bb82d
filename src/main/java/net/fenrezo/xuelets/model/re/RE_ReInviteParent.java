package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**提醒家长
 */
public class RE_ReInviteParent extends RE_Result{
}
