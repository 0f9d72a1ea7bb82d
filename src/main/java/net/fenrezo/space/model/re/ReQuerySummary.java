/*
 * Response type extending RE_Result whose wrapper is the list of Summary entries that
 * ActivateEducationHelper.getSummary loads into its name spinner.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.Summary;

public class ReQuerySummary extends RE_Result {
    private List<Summary> wrapper;

    public List<Summary> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<Summary> wrapper) {
        this.wrapper = wrapper;
    }
}
