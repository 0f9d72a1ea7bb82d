/*
 * Returns the new icon URL in a top-level iconUrl field, not inside a wrapper.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_UpdateSpaceIcon extends RE_Result {
    public String iconUrl;
}
