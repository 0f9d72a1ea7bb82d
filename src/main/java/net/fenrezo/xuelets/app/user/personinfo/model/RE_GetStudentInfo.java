/*
 * Student profile response read by PersonInfoFragment, where a null wrapper is shown as empty. Sex
 * is a boxed Integer so it can be absent, while birthday is a primitive long where 0 or less means
 * unset.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetStudentInfo extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public String userId;
        public String icon;
        public String realName;
        public Integer sex;
        public long birthday;
        public String schoolName;
        public String className;

    }
}
