/*
 * Pairs a check period with a check status for one punch, along with its time and location text.
 * The constructor sets only the period and the status, so checkTime starts at 0 and locationInfo
 * at null.
 */
package net.fenrezo.app.oa.model;

public class WorkCheckStatusEntity {
    public int checkDurationType;//查询时间段,0：全天(第一次0,第二次1),1：上午,2：下午
    public int checkStatus;//打卡状态,0：正常,1：迟到,2：未打卡,3：旷工,4：请假,5：早退,6：出差
    public long checkTime;
    public String locationInfo;

    //查询时间段
    public static final int DURATION_TYPE_MORNING = 1;
    /**
     * Per the field notes, a full day uses 0 for its first check and 1 for its second. A value of
     * 1 therefore reads as either the morning or a second full-day check, depending on context.
     */
    public static final int DURATION_TYPE_AFTERNOON = 2;

    public WorkCheckStatusEntity(int checkDurationType, int checkStatus) {
        this.checkDurationType = checkDurationType;
        this.checkStatus = checkStatus;
    }

}
