/*
 * Response whose wrapper carries one area's name and its member amounts, all stored as Strings.
 */
package net.fenrezo.app.schoolmanage.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_AreaMemeberAmount extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        /**
         * Each field starts as an empty string, so it is non-null until something assigns it.
         */
        public String areaName = "";
        public String schoolAmount = "";
        public String studentAmount = "";
        public String teacherAmount = "";
        public String name = "";
        public String schoolOrClassAmount = "";
        public String comment = "";

    }
}
