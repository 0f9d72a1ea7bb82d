/*
 * Result type carrying a status string, a content string and a list of teacher names.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ReceiveResult extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public String status;
        public String content;
        public ArrayList<String> teacherName;
    }
}
