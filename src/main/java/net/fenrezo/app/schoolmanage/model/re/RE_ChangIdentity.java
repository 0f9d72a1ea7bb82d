/*
 * Response whose wrapper bundles a semester with the class, grade and subject lists.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.ClassDTO;
import net.fenrezo.app.schoolmanage.model.GradeDTO;
import net.fenrezo.app.schoolmanage.model.SubjectDTO;

public class RE_ChangIdentity extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        /**
         * SemesterDTO resolves from this same package without an import, while the three list
         * element types come from the model package.
         */
        public SemesterDTO semester;
        public List<ClassDTO> classList;
        public List<GradeDTO> gradeList;
        public List<SubjectDTO> subjectList;
    }
}
