/*
 * Response holding class entries, each with an id and a name; toString returns only the name, so a
 * displayed entry shows its name.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Class extends RE_Result {

    public List<ClassInfoListBean> classInfoList;

    public static class ClassInfoListBean {
        public String classId;
        public String className;

        @Override
        public String toString() {
            return className;
        }
    }
}
