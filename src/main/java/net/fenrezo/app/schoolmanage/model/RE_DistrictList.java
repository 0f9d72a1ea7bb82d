/*
 * Server result whose wrapper is a list of district id and name pairs, not a single object.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_DistrictList extends RE_Result {

    /**
     * districtId :
     * districtName : 区县展示
     */

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public String districtId;
        public String districtName;
    }
}
