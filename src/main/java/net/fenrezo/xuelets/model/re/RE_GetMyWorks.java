/*
 * Response holder that adds a list of M_Homework items to the shared RE_Result fields, set and
 * read through one getter/setter pair.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_Homework;

public class RE_GetMyWorks extends RE_Result {
    private List<M_Homework> works;

    public List<M_Homework> getWorks() {
        return works;
    }

    public void setWorks(List<M_Homework> works) {
        this.works = works;
    }
}
