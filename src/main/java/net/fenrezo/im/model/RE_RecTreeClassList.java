/*
 * Holds a list of class entries under userList, each UserListDTO carrying only a class id and
 * class name.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_RecTreeClassList extends RE_Result {
    public List<UserListDTO> userList;

    public static class UserListDTO {
        /**
         * classId : 8818bd58-634f-47b6-9f64-dcb47a4c7ff8
         * className : 初二10班
         */

        public String classId;
        public String className;
    }
}
