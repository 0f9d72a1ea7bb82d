/*
 * The reply listing school filter options in wrapper. Each option stores its school id and name as
 * the key and value of a KeyValuePair, so code written for key/value pairs can use it.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.core.http.RE_Result;

public class ReFilterSchool extends RE_Result {

    /**
     * In this class, SchoolDTO means the nested type below, not model.SchoolDTO, which keeps
     * public id and name fields rather than a key and a value.
     */
    private List<SchoolDTO> wrapper;

    public List<SchoolDTO> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<SchoolDTO> wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * A filter option as a key/value pair: the key is schoolId, the value schoolName.
     */
    public static class SchoolDTO extends KeyValuePair implements Serializable {

        public String getSchoolId() {
            return getKey();
        }

        public void setSchoolId(String schoolId) {
            setKey(schoolId);
        }

        public String getSchoolName() {
            return getValue();
        }

        public void setSchoolName(String schoolName) {
            setValue(schoolName);
        }
    }
}
