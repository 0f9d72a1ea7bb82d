/*
 * Holds three strings tied together by enId, with plain accessors. recordScore stays text, so any
 * numeric use of it needs parsing by the caller.
 */
package net.fenrezo.xuelets.model;

public class RecordBean {
    private String enId;
    private String recordFile;
    private String recordScore;

    public String getEnId() {
        return enId;
    }

    public String getRecordFile() {
        return recordFile;
    }

    public String getRecordScore() {
        return recordScore;
    }

    public void setEnId(String enId) {
        this.enId = enId;
    }

    public void setRecordFile(String recordFile) {
        this.recordFile = recordFile;
    }

    public void setRecordScore(String recordScore) {
        this.recordScore = recordScore;
    }
}
