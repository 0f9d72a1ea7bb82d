/*
 * Result carrying a list of M_ClassInfo; the list is stored and returned as the same reference and
 * is null until setClassInfos runs.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;

public class RE_getWorkClassInfo extends RE_Result {
    private List<M_ClassInfo> classInfos;

    public List<M_ClassInfo> getClassInfos() {
        return this.classInfos;
    }

    public void setClassInfos(List<M_ClassInfo> classInfos) {
        this.classInfos = classInfos;
    }
}
