package net.fenrezo.xuelets.model.re;

import net.fenrezo.commons.protocol.RE_Result;

/**家长邀请
 */
public class RE_InviteParent extends RE_Result{
}
