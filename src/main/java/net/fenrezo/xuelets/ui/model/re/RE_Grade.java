/*
 * Response holding grade entries, each a numeric grade and a name; toString returns only the name
 * for display.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Grade extends RE_Result {

    public List<GradeListBean> gradeList;

    public static class GradeListBean {
        public int grade;
        public String name;

        @Override
        public String toString() {
            return name;
        }
    }
}
