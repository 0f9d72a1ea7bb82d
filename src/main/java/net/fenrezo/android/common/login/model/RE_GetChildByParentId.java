/*
 * Response result that adds a list of M_Child entries, read and written through a plain getter and
 * setter.
 */
package net.fenrezo.android.common.login.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetChildByParentId extends RE_Result {

    private List<M_Child> childs;

    public List<M_Child> getChilds() {
        return childs;
    }

    public void setChilds(List<M_Child> childs) {
        this.childs = childs;
    }
}
