/*
 * Response whose wrapper is a plain list of ClassDTO.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.ClassDTO;

public class RE_GetClassList extends RE_Result {

    public List<ClassDTO> wrapper;
}
