package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**家长邀请
 */
public class RE_InviteParent extends RE_Result{
}
