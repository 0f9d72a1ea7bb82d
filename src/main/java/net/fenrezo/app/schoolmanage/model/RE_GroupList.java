/*
 * Result type carrying a list of group entries, each a plain groupId and groupName pair.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GroupList extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {

        public String groupId;
        public String groupName;
    }
}
