/*
 * Response listing period entries under wrapper.details, with toNameList turning each into a
 * BaseFilterItemModel built from its type and name.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.extension.model.BaseFilterItemModel;

public class RE_PeriodType extends RE_Result {

    /**
     * wrapper : {"details":[{"periodName":"高中","periodType":"100115"},{"periodName":"名称1","periodType":"100116"},{"periodName":"名称2","periodType":"100117"}]}
     */

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<DetailsBean> details;

        public static class DetailsBean {
            /**
             * periodName : 高中
             * periodType : 100115
             */

            public String periodName;
            public String periodType;
        }
    }


    /**
     * Builds each item as new BaseFilterItemModel(periodType, periodName), in order, so the sample
     * entry 高中 with type 100115 becomes an item built from 100115 and 高中. It returns an empty list
     * when CommonUtil.isEmpty reports details empty, and it expects wrapper to be set.
     */
    public ArrayList<BaseFilterItemModel> toNameList() {
        ArrayList<BaseFilterItemModel> ret = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.details)) {
            return ret;
        }
        for (WrapperBean.DetailsBean bean : wrapper.details) {
            ret.add(new BaseFilterItemModel(bean.periodType, bean.periodName));
        }
        return ret;
    }

}
