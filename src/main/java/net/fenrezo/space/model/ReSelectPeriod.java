/*
 * Wraps a list of M_Period entries on top of RE_Result; the list stays null until setWrapper is
 * called.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReSelectPeriod extends RE_Result {
    private List<M_Period> wrapper;

    public List<M_Period> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<M_Period> wrapper) {
        this.wrapper = wrapper;
    }
}
