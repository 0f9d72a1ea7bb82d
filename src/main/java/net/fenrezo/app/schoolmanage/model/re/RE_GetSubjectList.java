/*
 * Response whose wrapper is a plain list of SubjectDTO.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.SubjectDTO;

public class RE_GetSubjectList extends RE_Result {

    public List<SubjectDTO> wrapper;
}
