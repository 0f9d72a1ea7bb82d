/*
 * Enumerates score labels and maps numbers to them by declaration position.
 */
package net.fenrezo.xuelets.ui.model;

import android.text.TextUtils;

public enum ScoreType {
    //对   错    未改  未做
    SCORE_UNKNOWN(""),
    SCORE_A("A"), SCORE_B("B"),SCORE_C("C"), SCORE_D("D"),
    SCORE_RIGHT("对"), SCORE_WRONG("错"), SCORE_UNCORRECTED("未改"), SCORE_UNDO("未做");

    ScoreType(String scoreName) {
        mScoreName = scoreName;
    }

    private String mScoreName;

    public String getScoreName() {
        return mScoreName;
    }

    /**
     * Text like "5" or "5.9" truncates to 5 and gives SCORE_RIGHT; empty, null or unparsable text
     * gives SCORE_UNKNOWN, and parse errors are printed, not thrown.
     */
    public static ScoreType parseFromString(String index) {
        if (!TextUtils.isEmpty(index)) {
            try {
                return parseFromTypeIndex((int) Double.parseDouble(index));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return SCORE_UNKNOWN;
    }

    /**
     * Matches by ordinal, so reordering the constants changes every mapping; out-of-range values
     * give SCORE_UNKNOWN.
     */
    public static ScoreType parseFromTypeIndex(int index) {
        for (ScoreType score : values()) {
            if (score.ordinal() == index) {
                return score;
            }
        }
        return SCORE_UNKNOWN;
    }
}
