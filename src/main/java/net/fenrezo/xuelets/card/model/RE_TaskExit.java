/*
 * Response with a finished card count, a day count and a status code that is compared against
 * STATUS_COMPLETE (1) or STATUS_NOT_COMPLETE (2).
 */
package net.fenrezo.xuelets.card.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TaskExit extends RE_Result {

    public Wrapper wrapper;

    public static class Wrapper {
        public static int STATUS_COMPLETE = 1;
        public static int STATUS_NOT_COMPLETE = 2;

        public int finishCardNum;
        public int days;
        /**
         * 任务完成状态
         */
        public int status;
    }
}
