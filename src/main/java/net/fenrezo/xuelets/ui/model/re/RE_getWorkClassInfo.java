/*
 * Result payload that adds a list of class info records, read and written through a plain getter
 * and setter, to the shared result type.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;

public class RE_getWorkClassInfo extends RE_Result{
    private List<M_ClassInfo> classInfos;

    public List<M_ClassInfo> getClassInfos() {
        return classInfos;
    }

    public void setClassInfos(List<M_ClassInfo> classInfos) {
        this.classInfos = classInfos;
    }
}
