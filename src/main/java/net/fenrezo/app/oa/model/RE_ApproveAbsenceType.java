/*
 * HTTP result carrying a list of absence kinds, each with a type code and a name.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ApproveAbsenceType extends RE_Result {
    public List<WrapperDTO> wrapper;

    public static class WrapperDTO {
        public String type;
        public String name;
    }
}
