/*
 * Response model carrying only a list of SubjectDTO entries beside the inherited fields.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class SubjectListDTO extends RE_Result {
    public List<SubjectDTO> subjectList;
}
