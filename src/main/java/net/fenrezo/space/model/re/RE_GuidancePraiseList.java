/*
 * Carries only a rows list of M_GuidancePriseUser entries inside wrapper; wrapper or rows stays
 * null when it is never set.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_GuidancePriseUser;

public class RE_GuidancePraiseList extends RE_Result {

    public Wrapper wrapper;

    public static class Wrapper {

        public ArrayList<M_GuidancePriseUser> rows;
    }
}
