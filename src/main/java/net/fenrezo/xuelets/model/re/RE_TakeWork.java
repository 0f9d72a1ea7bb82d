/*
 * Adds no fields to RE_Result, so it carries only what that base class holds.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TakeWork extends RE_Result {
}
