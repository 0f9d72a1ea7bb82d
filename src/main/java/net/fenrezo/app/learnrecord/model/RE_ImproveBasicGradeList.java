/*
 * Result type listing grades, each with an int code, a name and a selection flag.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ImproveBasicGradeList extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public int grade;
        public String gradeName;
        /**
         * This is the only field here with an initializer, and it starts false.
         */
        public boolean isChecked = false;
    }
}
