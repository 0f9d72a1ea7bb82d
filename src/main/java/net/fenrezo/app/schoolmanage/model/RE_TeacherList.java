/*
 * Result type whose payload is a list of TeacherDTO entries held in wrapper.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TeacherList extends RE_Result {
    public List<TeacherDTO> wrapper;
}
