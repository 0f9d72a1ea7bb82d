/*
 * Server result with a comment dialog's title, its placeholder text and the list of preset comment
 * items.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CommentCopy extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public String title;
        public String placeholder;
        public List<String> commentItems;
    }
}
