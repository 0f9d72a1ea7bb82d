/*
 * Response holding M_Subject entries under wrapper.details, with toNameList turning them into
 * BaseFilterItemModel items for a filter list.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.extension.model.BaseFilterItemModel;

public class RE_GetLearnScoreSubjectFilterList extends RE_Result {

    /**
     * wrapper : {"details":[{"subjectCode":"0701","subjectId":"0701","subjectName":"英语"},{"subjectCode":"0702","subjectId":"0702","subjectName":"化学"},{"subjectCode":"0703","subjectId":"0703","subjectName":"物理"}]}
     */

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<M_Subject> details;
    }

    /**
     * Wraps each M_Subject in a new BaseFilterItemModel, in list order. Per the sample, three
     * subjects give three items in the same order. It returns a new empty list when
     * CommonUtil.isEmpty reports details empty, and it expects wrapper to be set.
     */
    public ArrayList<BaseFilterItemModel> toNameList() {
        ArrayList<BaseFilterItemModel> ret = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.details)) {
            return ret;
        }
        for (M_Subject module : wrapper.details) {
            ret.add(new BaseFilterItemModel(module));
        }
        return ret;
    }

}
