/*
 * Response carrying a list of M_Activities entries through a plain getter and setter; the list is
 * null until set.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Activities;

public class RE_Activies extends RE_Result {

    private List<M_Activities> activities;

    public List<M_Activities> getActivities() {
        return activities;
    }

    public void setActivities(List<M_Activities> activities) {
        this.activities = activities;
    }
}
