/*
 * A result whose wrapper holds students, each with an id, name, icon, class name and two selection
 * flags.
 */
package net.fenrezo.third.woshizaixian.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

//student相关
public class RE_Student extends RE_Result {
    public List<Student> wrapper;

    public class Student {
        public String objectId;
        public String name;
        public String icon;
        public String className;
        public boolean isSelect;
        public boolean isPreSelect;
    }

}
