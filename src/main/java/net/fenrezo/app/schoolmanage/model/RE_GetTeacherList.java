/*
 * Result type whose wrapper adds a rows list of AuthorityMemberDTO to the fields it inherits from
 * PageBaseDTO.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetTeacherList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean extends PageBaseDTO {
        public ArrayList<AuthorityMemberDTO> rows;
    }
}
