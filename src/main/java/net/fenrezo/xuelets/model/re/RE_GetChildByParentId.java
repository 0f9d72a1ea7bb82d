/*
 * Extends RE_Result with a list of M_Child, stored and returned by reference; the field is null
 * until setChilds is called.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.common.login.model.M_Child;

public class RE_GetChildByParentId extends RE_Result {

    private List<M_Child> childs;

    public List<M_Child> getChilds() {
        return childs;
    }

    public void setChilds(List<M_Child> childs) {
        this.childs = childs;
    }
}
