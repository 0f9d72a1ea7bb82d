/*
 * Response holder for a list of M_Work items, stored by reference through the setter with no copy.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Work;

public class RE_GetWork extends RE_Result {
    private List<M_Work> works;

    public List<M_Work> getWorks() {
        return works;
    }

    public void setWorks(List<M_Work> works) {
        this.works = works;
    }
}
