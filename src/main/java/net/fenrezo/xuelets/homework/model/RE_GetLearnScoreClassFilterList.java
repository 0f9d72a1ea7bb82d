/*
 * Response holding M_Class entries under wrapper.details, with toNameList turning them into
 * BaseFilterItemModel items for a filter list.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.extension.model.BaseFilterItemModel;

public class RE_GetLearnScoreClassFilterList extends RE_Result {

    /**
     * wrapper : {"details":[{"classId":"1983765","className":"a2","classSchoolId":"S375b6b959ca749cea560fafebaomyphz","classSchoolName":"操作治"}]}
     */

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<M_Class> details;
    }

    /**
     * Wraps each M_Class in a new BaseFilterItemModel, in list order. It returns a new empty list
     * when CommonUtil.isEmpty reports details empty. It reads wrapper.details directly, so wrapper
     * must be set before calling.
     */
    public ArrayList<BaseFilterItemModel> toNameList() {
        ArrayList<BaseFilterItemModel> ret = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.details)) {
            return ret;
        }
        for (M_Class module : wrapper.details) {
            ret.add(new BaseFilterItemModel(module));
        }
        return ret;
    }
}
