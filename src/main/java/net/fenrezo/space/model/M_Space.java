/*
 * Groups a list of M_ActConfig entries under an activity type code and its name. All three are set
 * by JSON parsing into private fields, since no setters exist.
 */
package net.fenrezo.space.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;

import java.io.Serializable;

/**
 * A space that a permission reaches.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class M_Space implements Serializable {
    /**
     * actConfig is null, not empty, when the payload lacks it.
     */
    private ArrayList<M_ActConfig> actConfig;

    public ArrayList<M_ActConfig> getActConfig() {
        return actConfig;
    }
    private String actType;

    public String getActType() {
        return actType;
    }
    private String actTypeName;

    public String getActTypeName() {
        return actTypeName;
    }
}
