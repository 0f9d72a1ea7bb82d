/*
 * Response whose wrapper is a plain list of EduOrgListDTO with no paging data.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.EduOrgListDTO;

public class RE_EduOrgList extends RE_Result {

    public List<EduOrgListDTO> wrapper;
}
