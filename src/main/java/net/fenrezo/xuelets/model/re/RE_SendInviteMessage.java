package net.fenrezo.xuelets.model.re;

import net.fenrezo.commons.protocol.RE_Result;

/**
 * Adds no fields, so only the inherited RE_Result fields are returned.
 */
public class RE_SendInviteMessage extends RE_Result {
}
