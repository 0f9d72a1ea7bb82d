package net.fenrezo.xuelets.model.re;

import net.fenrezo.commons.protocol.RE_Result;

/**
 * Declares no fields of its own; everything it holds comes from RE_Result.
 */
public class RE_TakeWork extends RE_Result {
}
