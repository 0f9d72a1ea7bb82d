/*
 * Holds a teacher's id, name, icon, subject and isCharge value, filled by JSON parsing into
 * private fields because there are no setters.
 */
package net.fenrezo.space.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * A teacher of a class as the server lists it.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ServerClassTeacher implements Serializable {
    private String icon;

    public String getIcon() {
        return icon;
    }
    /**
     * isCharge is text, so a check compares strings rather than testing a boolean.
     */
    private String isCharge;

    public String getIsCharge() {
        return isCharge;
    }
    private String subjectName;

    public String getSubjectName() {
        return subjectName;
    }
    private String userId;

    public String getUserId() {
        return userId;
    }
    private String userName;

    public String getUserName() {
        return userName;
    }
}
