/*
 * Response whose wrapper is a list of ClassBean entries, each describing one class by id, name,
 * school, grade and type.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassList extends RE_Result {

    /**
     * wrapper : [{"classId":"2047389","className":"3号","classSchoolId":"S375b6b959ca749cea560fafebaomyphz","classSchoolName":"小学"}]
     */

    public List<ClassBean> wrapper;

    public static class ClassBean {
        /**
         * classId : 2047389
         * className : 3号
         * classSchoolId : S375b6b959ca749cea560fafebaomyphz
         * classSchoolName : 小学
         */

        public String classId;
        public String className;
        public String classSchoolId;
        public String classSchoolName;
        /**
         * Unlike the string ids and names, grade is an int and reads 0 when absent.
         */
        public int grade;
        /**
         * 0 代表普通班级; 1 代表交互班级
         */
        public int classType = 0;
    }
}
