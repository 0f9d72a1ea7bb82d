/*
 * Holds class statistics as a count and a list of CheckOnClassStatisticsDTO entries.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CheckOnStatisticsClassInfoByGrade extends RE_Result {

    /**
     * wrapper : {"count":1,"amStudentClassList":[...]}
     */

    public WrapperDTO wrapper;

    /**
     * A non-static inner class, so it needs an enclosing instance to be created.
     */
    public class WrapperDTO {
        /**
         * count : 1
         * amStudentClassList : [...]
         */

        public int count;
        public List<CheckOnClassStatisticsDTO> amStudentClassList;
    }
}
