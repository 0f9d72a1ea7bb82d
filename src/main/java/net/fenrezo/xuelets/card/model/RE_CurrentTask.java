/*
 * Response carrying a current-task summary: total and finished card counts, plus a list of tasks,
 * each with a card count, unit, creation time, task id and past status.
 */
package net.fenrezo.xuelets.card.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CurrentTask extends RE_Result {

    public M_CurrentTask wrapper;

    public static class M_CurrentTask {
        public int totalCards;
        public int finishCards;
        public ArrayList<CurrentTask> currentTasks;
    }


    public static class CurrentTask {
        public int cardNum;
        public String unitId;
        public String unitName;
        public long createTime;
        public String taskId;
        public int pastStatus;
    }
}
