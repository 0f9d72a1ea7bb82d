/*
 * Carries one space from a list: id, name, type, icons, banner, subject, counts, and several text
 * flags about following, applying, certification and management. Only parsing fills it, through
 * private fields, since it has no setters.
 */
package net.fenrezo.space.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * A research, famous or custom space as the server lists it.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ServerEducationSpace implements Serializable {
    /**
     * applyCount is an int and reads 0 when missing, while dcount, fcount and weightcount are text
     * and stay null. Parse those before doing any arithmetic.
     */
    private int applyCount;

    public int getApplyCount() {
        return applyCount;
    }
    private String attentionStatus;

    public String getAttentionStatus() {
        return attentionStatus;
    }
    private String banner;

    public String getBanner() {
        return banner;
    }
    private String dcount;

    public String getDcount() {
        return dcount;
    }
    private String fcount;

    public String getFcount() {
        return fcount;
    }
    private String icon;

    public String getIcon() {
        return icon;
    }
    private String id;

    public String getId() {
        return id;
    }
    /**
     * isAggregationSpace, isCanApply, isCert and isManager are strings, so tests must compare text
     * values.
     */
    private String isAggregationSpace;

    public String getIsAggregationSpace() {
        return isAggregationSpace;
    }
    private String isCanApply;

    public String getIsCanApply() {
        return isCanApply;
    }
    private String isCert;

    public String getIsCert() {
        return isCert;
    }
    private String isManager;

    public String getIsManager() {
        return isManager;
    }
    private String name;

    public String getName() {
        return name;
    }
    private String smallIcon;

    public String getSmallIcon() {
        return smallIcon;
    }
    private String subjectName;

    public String getSubjectName() {
        return subjectName;
    }
    private String type;

    public String getType() {
        return type;
    }
    private String weightcount;

    public String getWeightcount() {
        return weightcount;
    }
}
