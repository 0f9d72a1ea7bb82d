/*
 * Response listing DistrictDTO rows; unlike the paged responses here, its WrapperBean does not
 * extend PageBaseDTO.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.DistrictDTO;

public class RE_GetDistrictPageList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public List<DistrictDTO> rows;
    }
}
