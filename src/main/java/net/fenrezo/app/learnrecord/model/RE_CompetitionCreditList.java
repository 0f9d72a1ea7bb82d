/*
 * Result type whose Wrapper holds a list of CompetitionCreditDTO rows and two int day counts.
 * Wrapper is a non-static inner class, so constructing one needs an enclosing
 * RE_CompetitionCreditList instance.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CompetitionCreditList extends RE_Result {
    public Wrapper wrapper;

    public class Wrapper {
        public ArrayList<CompetitionCreditDTO> rows;
        public int tfAskAllTrueDayCount;
        public int tfAskOneTrueDayCount;
    }
}
