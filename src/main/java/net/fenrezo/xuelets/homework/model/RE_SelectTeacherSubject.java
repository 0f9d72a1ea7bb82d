/*
 * Response carrying its list of M_Subject entries in a field named subjects rather than wrapper.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SelectTeacherSubject extends RE_Result {
    public List<M_Subject> subjects;
}
