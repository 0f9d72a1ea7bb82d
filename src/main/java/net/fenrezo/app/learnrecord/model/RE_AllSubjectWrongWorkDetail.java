/*
 * Response whose wrapper is a list of wrong-work detail entries.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_AllSubjectWrongWorkDetail extends RE_Result {

    public List<SubjectWrongWorkDetailDTO> wrapper;

}
