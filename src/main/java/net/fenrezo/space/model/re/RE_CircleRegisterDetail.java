/*
 * Response whose public wrapper holds one registration detail object, read directly.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_CircleRegisterDetail;

public class RE_CircleRegisterDetail extends RE_Result {

    public M_CircleRegisterDetail wrapper;
}
