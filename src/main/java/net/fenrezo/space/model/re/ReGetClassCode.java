/*
 * Response type extending RE_Result whose wrapper holds one ClassCode, a nested bean with a code
 * string, an int isCheck and a SchoolId string, each read and written through plain getters and
 * setters.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetClassCode extends RE_Result {

    private ClassCode wrapper;

    public ClassCode getWrapper() {
        return wrapper;
    }

    public void setWrapper(ClassCode wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * ClassCode is a non-static inner class, so any instance is tied to an enclosing
     * ReGetClassCode object.
     */
    public class ClassCode {
        private String code;
        private int isCheck;
        private String SchoolId;

        public String getCode() {
            return code;
        }

        public int getIsCheck() {
            return isCheck;
        }

        public String getSchoolId() {
            return SchoolId;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setIsCheck(int isCheck) {
            this.isCheck = isCheck;
        }

        public void setSchoolId(String schoolId) {
            SchoolId = schoolId;
        }
    }
}
