/*
 * Empty subclass of RE_Result with no fields or methods of its own.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_DelWork extends RE_Result {
}
