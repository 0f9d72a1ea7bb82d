/*
 * Server result whose wrapper holds the list of ClassModel entries, each with its students.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ClassAndStudentModel extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<ClassModel> classList;
    }
}
