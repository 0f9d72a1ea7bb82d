/*
 * The reply listing area filter options in wrapper. Each option stores its area code and name as
 * the key and value of a KeyValuePair, so code written for key/value pairs can use it.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.core.http.RE_Result;

public class ReFilterArea extends RE_Result {

    private List<AreaDTO> wrapper;

    public List<AreaDTO> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<AreaDTO> wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * A filter option as a key/value pair: the key is areaCode, the value areaName.
     */
    public static class AreaDTO extends KeyValuePair implements Serializable {

        /**
         * Reads the same stored key as getKey. For example, after setAreaCode("3301"), getKey also
         * returns "3301".
         */
        public String getAreaCode() {
            return getKey();
        }

        public void setAreaCode(String areaCode) {
            setKey(areaCode);
        }

        public String getAreaName() {
            return getValue();
        }

        public void setAreaName(String areaName) {
            setValue(areaName);
        }
    }
}
