/*
 * Result type carrying one SubjectWrongWorkDetailDTO in wrapper.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_OneSubjectWrongWorkDetail extends RE_Result {

    public SubjectWrongWorkDetailDTO wrapper;
}
