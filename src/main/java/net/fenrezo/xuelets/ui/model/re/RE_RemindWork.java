/*
 * Declares no members of its own, so it carries only what RE_Result holds.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_RemindWork extends RE_Result {
}
