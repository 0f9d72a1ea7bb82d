/*
 * Extends RE_Result with a single public String wrapper as its payload.
 */
package net.fenrezo.xuelets.ui.model.circle;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CircleActCount extends RE_Result {

    public String wrapper;

}
