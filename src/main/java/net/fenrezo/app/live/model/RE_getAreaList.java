/*
 * Server response listing areas, with a helper that turns them into key/value pairs for a picker
 * whose first entry stands for all areas.
 */
package net.fenrezo.app.live.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_getAreaList extends RE_Result {


    public List<AreaListBean> areaList;


    public List<KeyValuePair> getAreaListPair() {
        List<KeyValuePair> list = new ArrayList<>();

        // The all-areas entry has an empty key and is added before the empty check, so the result
        // always holds areaList size plus one pairs, and one pair when areaList is empty.
        list.add(new KeyValuePair("", "全部区县"));

        if (CommonUtil.isEmpty(areaList)) {
            return list;
        }

        for (AreaListBean areaListBean : areaList) {
            list.add(new KeyValuePair(areaListBean.areaId, areaListBean.areaName));
        }

        return list;
    }

    public static class AreaListBean {
        public String areaId;
        public String areaName;

        @Override
        public String toString() {
            return areaName;
        }
    }
}
