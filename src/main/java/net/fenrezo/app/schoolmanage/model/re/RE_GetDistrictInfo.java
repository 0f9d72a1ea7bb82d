/*
 * Response describing one district by its name and area, one central SchoolDTO, and a list of
 * member schools.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.SchoolDTO;

public class RE_GetDistrictInfo extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public String name;
        public String area;
        public SchoolDTO centralSchool;
        public List<SchoolDTO> memberSchools;
    }
}
