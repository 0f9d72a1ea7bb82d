/*
 * Response model whose wrapper carries a single String value.
 */
package net.fenrezo.im.model.userDetail;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SaveImgDTO extends RE_Result {
    public String wrapper;
}
