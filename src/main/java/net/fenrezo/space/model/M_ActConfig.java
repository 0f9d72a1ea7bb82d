/*
 * Holds one role's entry for a setting: the role type and its display name, plus isCancel and
 * isChecked as text flags. The fastjson feature lets the parser fill the private fields that have
 * no setter.
 */
package net.fenrezo.space.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * The settings of a circle activity.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class M_ActConfig implements Serializable {
    private String isCancel;

    public String getIsCancel() {
        return isCancel;
    }
    private String isChecked;

    public String getIsChecked() {
        return isChecked;
    }
    private String roleType;

    public String getRoleType() {
        return roleType;
    }
    private String roleTypeName;

    public String getRoleTypeName() {
        return roleTypeName;
    }

    /**
     * isChecked is the only field with a setter, so a checking screen can flip it on the same
     * object.
     */
    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }
}
