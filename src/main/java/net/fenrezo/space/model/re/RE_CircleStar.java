/*
 * Response holding a list of M_CircleStar entries in the public activityList field.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_CircleStar;

public class RE_CircleStar extends RE_Result {

    public List<M_CircleStar> activityList;
}
