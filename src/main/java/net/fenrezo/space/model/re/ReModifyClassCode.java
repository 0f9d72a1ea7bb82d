/*
 * Parses a reply, extending RE_Result, whose wrapper object holds the class code as text.
 */
package net.fenrezo.space.model.re;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The new join code of a class.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ReModifyClassCode extends RE_Result {
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    /**
     * WrapperBean has a setter, so the parser can fill classCode through it rather than through
     * the private field.
     */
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
