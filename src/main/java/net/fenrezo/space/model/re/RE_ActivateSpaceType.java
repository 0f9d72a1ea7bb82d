/*
 * Response whose public wrapper field holds the list of activatable space types.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.ActivateSpaceType;

public class RE_ActivateSpaceType extends RE_Result {
    public List<ActivateSpaceType> wrapper;
}
