/*
 * Result type holding a ranked list of SmartCoachRankListDTO and a separate myRank entry of the
 * same type.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartCoachRank extends RE_Result {


    public Wrapper wrapper;

    public static class Wrapper {
        public ArrayList<SmartCoachRankListDTO> topOneHundredRank;
        public SmartCoachRankListDTO myRank;
    }

}
