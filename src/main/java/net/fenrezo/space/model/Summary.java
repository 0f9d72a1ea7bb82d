package net.fenrezo.space.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * A research subject (summary) that a research space is created under.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class Summary implements Serializable {
    private String summaryCode;

    public String getSummaryCode() {
        return summaryCode;
    }
    private String summaryName;

    public String getSummaryName() {
        return summaryName;
    }
}
