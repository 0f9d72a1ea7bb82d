package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The new join code of a class.
 */
public class ReModifyClassCode extends RE_Result {
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public static class WrapperBean {
        private String classCode;

        public String getClassCode() {
            return classCode;
        }

        public void setClassCode(String classCode) {
            this.classCode = classCode;
        }
    }
}
