package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.core.http.RE_Result;

/**
 * The subjects of the app center's tabs.
 */
public class RE_SubjectList extends RE_Result {
    public List<M_Subject> subjectList;
}
