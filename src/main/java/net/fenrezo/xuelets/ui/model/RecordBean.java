/*
 * Holds three Strings, enId, recordFile and recordScore, with plain accessors. The score is text,
 * so numeric use needs parsing, and unlike StudentRankBean the class is not Serializable.
 */
package net.fenrezo.xuelets.ui.model;

public class RecordBean {
    private String enId;
    private String recordFile;
    private String recordScore;

    public String getEnId() {
        return enId;
    }

    public void setEnId(String enId) {
        this.enId = enId;
    }

    public String getRecordFile() {
        return recordFile;
    }

    public void setRecordFile(String recordFile) {
        this.recordFile = recordFile;
    }

    public String getRecordScore() {
        return recordScore;
    }

    public void setRecordScore(String recordScore) {
        this.recordScore = recordScore;
    }

}
