/*
 * Result type whose wrapper carries one set of counters: use time, a sign flag, degree, color
 * level, challenge and coupon counts, national and grade ranks, a total, a grade name and a season
 * string.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_MyEndLessInfo extends RE_Result {

    public MyEndLessInfo wrapper;


    /**
     * All of its fields are primitives or Strings, so it serializes with no further requirements.
     */
    public static class MyEndLessInfo implements Serializable {
        public int useTime;
        public boolean sign;
        public int degree;
        public int colorLevel;
        public int challengeNum;
        public int couponNum;
        public int nationalRank;
        public int totalNum;
        public int gradeRank;
        public String stuGradeName;
        public String seasonStr;

    }

}
