/*
 * Response whose wrapper holds the grade list and the subject list side by side.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.GradeDTO;
import net.fenrezo.app.schoolmanage.model.SubjectDTO;

public class RE_GetSubjectAndGrade extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public List<GradeDTO> grades;

        public List<SubjectDTO> subjects;


    }
}
