/*
 * Result type carrying a list of schools, each reduced to a schoolId and schoolName pair.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_School extends RE_Result {

    public List<SchoolListBean> wrapper;

    public static class SchoolListBean {

        public String schoolId;
        public String schoolName;
    }
}
