/*
 * Holds one usage entry: a numeric function type, its display name and a use count, through plain
 * getters and setters.
 */
package net.fenrezo.app.learnrecord.model.dto;

/**
 * One function the student used and how often.
 */
public class ActionLearnDTO {
    /**
     * Both ints read as 0 until set.
     */
    private int functionType;
    private String functionName;
    private int usageCount;

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }
}
