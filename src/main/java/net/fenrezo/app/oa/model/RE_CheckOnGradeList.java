/*
 * Holds the list of grades, each a numeric grade code paired with its display name.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CheckOnGradeList extends RE_Result {


    /* wrapper : [{"grade":1,"gradeName":"小学一年级"},{"grade":2,"gradeName":"小学二年级"},{"grade":3,"gradeName":"小学三年级"},{"grade":4,"gradeName":"小学四年级"},{"grade":5,"gradeName":"小学五年级"},{"grade":6,"gradeName":"小学六年级"},{"grade":10,"gradeName":"初中一年级"},{"grade":11,"gradeName":"初中二年级"},{"grade":12,"gradeName":"初中三年级"},{"grade":16,"gradeName":"高中一年级"},{"grade":17,"gradeName":"高中二年级"},{"grade":18,"gradeName":"高中三年级"}]*/

    public List<WrapperDTO> wrapper;

    public static class WrapperDTO {
        /**
         * grade : 1
         * gradeName : 小学一年级
         */
        public int grade;
        public String gradeName;
    }
}
