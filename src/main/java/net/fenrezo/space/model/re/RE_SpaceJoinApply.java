/*
 * Parses a reply, extending RE_Result, whose wrapper object holds one status string.
 */
package net.fenrezo.space.model.re;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The reply to an application to join a space.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RE_SpaceJoinApply extends RE_Result {
    /**
     * wrapper is null when the reply has no wrapper key, so check it before reading the status.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public static class WrapperBean {
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
