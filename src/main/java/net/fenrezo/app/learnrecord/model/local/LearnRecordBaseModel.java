package net.fenrezo.app.learnrecord.model.local;

/**
 * One row of the learning record list: its type picks the row layout; the period and date are
 * those the statistics were asked for.
 */
public class LearnRecordBaseModel {
    private int type;
    private int periodType;
    private long date;

    public LearnRecordBaseModel() {
    }

    public LearnRecordBaseModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPeriodType() {
        return periodType;
    }

    public void setPeriodType(int periodType) {
        this.periodType = periodType;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
