/*
 * Holds one class's statistics as a name and a list of CheckOnClassStatisticsDTO entries.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CheckOnStatisticsClassInfo extends RE_Result {

    /**
     * wrapper : {"className":"我的班级","amStudentStatisticsList":[...]}
     */

    public WrapperDTO wrapper;

    /**
     * A non-static inner class, so each instance is bound to an enclosing
     * RE_CheckOnStatisticsClassInfo.
     */
    public class WrapperDTO {
        /**
         * className : 我的班级
         * amStudentStatisticsList : [...]
         */

        public String className;
        public List<CheckOnClassStatisticsDTO> amStudentStatisticsList;

    }
}
