/*
 * Carries resource totals and counts in an M_ResourceOverviewModel under wrapper, shaped like the
 * sample above it.
 */
package net.fenrezo.app.schoolmanage.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.M_ResourceOverviewModel;

public class RE_ResourceOverView extends RE_Result {

    /**
     * wrapper : {"totalResource":3133,"todayAddResource":325,"totalExp":1362509,"totalKnow":2094192,"thisMonthExp":1745,"thisMonthKnow":1244}
     */

    public M_ResourceOverviewModel wrapper;
}
