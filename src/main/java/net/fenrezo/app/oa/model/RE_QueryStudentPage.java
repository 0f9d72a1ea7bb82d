/*
 * Result of studentManager/queryStudentPage; wrapper.rows holds one StudentInfoDTO per student on
 * the requested page.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_QueryStudentPage extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<StudentInfoDTO> rows;
    }
}
