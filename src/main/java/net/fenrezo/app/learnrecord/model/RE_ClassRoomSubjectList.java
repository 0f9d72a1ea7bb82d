/*
 * Response with a list of classroom subjects, held under wrapper.details as SubjectDTO items.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.learnrecord.model.dto.SubjectDTO;

public class RE_ClassRoomSubjectList extends RE_Result {

    public WrapperBean wrapper;

    public class WrapperBean {
        public ArrayList<SubjectDTO> details;
    }
}
