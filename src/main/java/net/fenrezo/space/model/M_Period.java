/*
 * Carries a period code and its display name, which are set only by JSON parsing into the private
 * fields because there are no setters.
 */
package net.fenrezo.space.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * A school period (primary, junior, senior).
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class M_Period implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }
    private String name;

    public String getName() {
        return name;
    }
}
