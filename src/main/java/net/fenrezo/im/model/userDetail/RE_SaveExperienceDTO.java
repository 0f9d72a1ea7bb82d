/*
 * Response model whose wrapper carries a single Long value.
 */
package net.fenrezo.im.model.userDetail;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SaveExperienceDTO extends RE_Result {
    public Long wrapper;
}
