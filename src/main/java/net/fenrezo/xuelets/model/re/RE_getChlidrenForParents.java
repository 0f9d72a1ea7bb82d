/*
 * Result carrying a list of M_Child; getChilds returns null until setChilds stores a list, then
 * returns that same list.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.common.login.model.M_Child;

public class RE_getChlidrenForParents extends RE_Result {
    private List<M_Child> childs;

    public List<M_Child> getChilds() {
        return this.childs;
    }

    public void setChilds(List<M_Child> childs) {
        this.childs = childs;
    }
}
