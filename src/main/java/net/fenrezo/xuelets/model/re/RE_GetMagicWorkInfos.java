/*
 * Extends RE_Result with a list of M_MagicWorkInfo; getMagicWorkInfos hands back the stored list
 * itself, so changes to it are shared, and returns null until it is set.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_MagicWorkInfo;

public class RE_GetMagicWorkInfos extends RE_Result {

    private List<M_MagicWorkInfo> magicWorkInfos;

    public List<M_MagicWorkInfo> getMagicWorkInfos() {
        return magicWorkInfos;
    }

    public void setMagicWorkInfos(List<M_MagicWorkInfo> magicWorkInfos) {
        this.magicWorkInfos = magicWorkInfos;
    }
}
