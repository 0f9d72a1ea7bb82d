/*
 * Parses a reply, extending RE_Result, whose wrapper is a list of people, each with an id, name,
 * icon, duty name and unit.
 */
package net.fenrezo.space.model.re;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The people who signed up for an activity.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ReSearchRegister extends RE_Result {

    /**
     * WrapperBean has getters only, so its own annotation is what lets the parser set the private
     * fields. UserInfo has a constructor that copies from one of these.
     */
    @JSONType(parseFeatures = Feature.SupportNonPublicField)
    public static class WrapperBean {
        private String userId;
        private String userName;
        private String icon;
        private String dutyName;
        private String unit;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getIcon() {
            return icon;
        }

        public String getDutyName() {
            return dutyName;
        }

        public String getUnit() {
            return unit;
        }
    }
    private List<WrapperBean> wrapper;

    public List<WrapperBean> getWrapper() {
        return wrapper;
    }
}
