/*
 * Carries one M_GuidanceResource directly in wrapper, with no nested bean.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_GuidanceResource;

public class RE_GuidanceUpload extends RE_Result {
    public M_GuidanceResource wrapper;
}
