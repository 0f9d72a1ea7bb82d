/*
 * Response whose wrapper is a plain string array rather than a list.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetBannedHour extends RE_Result {

    public String[] wrapper;
}
