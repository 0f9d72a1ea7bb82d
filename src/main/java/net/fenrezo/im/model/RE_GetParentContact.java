/*
 * Holds a parent's contacts, split into child, teacher and parent lists of UserContactDTO; its
 * nested wrapper is a separate type from the same-named wrappers in other results.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetParentContact extends RE_Result {

    public GetStudentContactWrapper wrapper;

    public static class GetStudentContactWrapper {
        public List<UserContactDTO> family;         //孩子列表
        public List<UserContactDTO> teacher;        //老师列表
        public List<UserContactDTO> parent;        //家长列表
    }
}
