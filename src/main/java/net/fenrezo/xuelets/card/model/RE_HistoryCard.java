/*
 * Response holding history totals (finished card count, used time, day count) and the finished
 * cards themselves.
 */
package net.fenrezo.xuelets.card.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_HistoryCard extends RE_Result {

    public HistoryCard wrapper;

    public static class HistoryCard {
        public int finishCardNum;
        /**
         * Read as milliseconds: CardHistoryDoneHeaderView divides it by 60000 to show whole
         * minutes.
         */
        public long usedTime;
        public int days;
        public ArrayList<M_Card> finishCards;
    }
}
