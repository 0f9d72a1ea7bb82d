/*
 * Carries a list of SchoolDTO under wrapper, with no filtering or logic here.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.SchoolDTO;

public class RE_QuerySchoolsByArea extends RE_Result {

    public List<SchoolDTO> wrapper;

}
