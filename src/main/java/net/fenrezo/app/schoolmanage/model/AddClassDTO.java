package net.fenrezo.app.schoolmanage.model;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.extension.model.RE_Classes;

/**
 * Response for adding a class; the created class comes back in wrapper, shaped like the sample
 * above.
 */
public class AddClassDTO extends RE_Result {

    /**
     * classId :
     * grade : 2
     * classNumber : 01
     * className : 测试1
     * serviceYears : 2018
     * teacherId :
     * teacherName :
     * schoolId :
     * eduId : 1000
     * status : 0
     * createTime : 1532069114
     * updateTime : 1532069114
     */

    public RE_Classes.ClassBean wrapper;
}
