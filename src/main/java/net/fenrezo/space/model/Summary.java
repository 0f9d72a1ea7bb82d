package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * A research subject (summary) that a research space is created under.
 */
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
