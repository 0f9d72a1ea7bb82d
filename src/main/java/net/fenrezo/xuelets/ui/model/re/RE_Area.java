/*
 * Response that lists areas, each as an id and name pair, on top of RE_Result.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Area extends RE_Result {

    public List<AreaListBean> areaList;

    public static class AreaListBean {

        public String areaId;
        public String areaName;

        /**
         * Returning the name lets widgets that render items through toString, such as an
         * ArrayAdapter, show the area name directly. A null name yields null.
         */
        @Override
        public String toString() {
            return areaName;
        }
    }
}
