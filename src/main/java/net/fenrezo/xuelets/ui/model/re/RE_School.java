/*
 * Response that lists schools, each as an id and name pair.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_School extends RE_Result {

    public List<SchoolListBean> schoolList;

    public static class SchoolListBean {

        public String schoolId;
        public String schoolName;

        /**
         * Returning the name lets adapters that show items through toString display the school
         * name. A null name yields null.
         */
        @Override
        public String toString() {
            return schoolName;
        }
    }
}
