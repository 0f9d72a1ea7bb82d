/*
 * Response for an app store list, holding grades, subjects and apps; M_Grade resolves to this
 * package's own class.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.common.model.M_Subject;

public class RE_GetAppStoreList extends RE_Result {


    public List<M_Grade> gradeinfos;
    public List<M_Subject> subjectinfos;
    public List<M_MagicStoreAppInfo> appInfos;
}
