package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.commons.protocol.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Grade;
import net.fenrezo.xuelets.ui.model.M_MagicStoreAppInfo;
import net.fenrezo.xuelets.ui.model.M_Subject;

public class RE_GetAppStoreList extends RE_Result {


    /**
     * The three lists are independent public fields; any of them may be null.
     */
    public List<M_Grade> gradeinfos;
    public List<M_Subject> subjectinfos;
    public List<M_MagicStoreAppInfo> appInfos;
}
