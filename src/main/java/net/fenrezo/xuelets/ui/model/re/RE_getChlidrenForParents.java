/*
 * Holds a parent's children as M_Child entries in childs.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.core.http.RE_Result;

/**
 * 家长获取服务器端孩子列表的返回类
 */
@SuppressWarnings("unused")
public class RE_getChlidrenForParents extends RE_Result {

    private List<M_Child> childs;

    /**
     * The empty constructor leaves childs null until setChilds assigns a list.
     */
    public RE_getChlidrenForParents() {
    }

    public List<M_Child> getChilds() {
        return childs;
    }
    public void setChilds(List<M_Child> childs) {
        this.childs = childs;
    }
}
