/*
 * Temperature result whose wrapper splits people into three lists: abnormalList, normalList and
 * notList. Each entry is a TemperatureBean.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TemperatureModel extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public List<TemperatureBean> abnormalList;
        public List<TemperatureBean> normalList;
        public List<TemperatureBean> notList;

    }

    public static class TemperatureBean {
        /**
         * Kept as text, so any numeric comparison has to parse it first.
         */
        public String temperature;
        public String icon;
        public String name;
    }
}
