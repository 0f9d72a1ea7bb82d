/*
 * Lists score values, each with a display name, and maps incoming numbers to constants by ordinal.
 * parseFromString turns text into a number and passes it to parseFromTypeIndex. Empty, unparseable
 * or out-of-range input yields SCORE_UNKNOWN.
 */
package net.fenrezo.xuelets.model;

import android.text.TextUtils;

public enum ScoreType {
    SCORE_UNKNOWN(""),
    SCORE_A("A"),
    SCORE_B("B"),
    SCORE_C("C"),
    SCORE_D("D"),
    SCORE_RIGHT("对"),
    SCORE_WRONG("错"),
    SCORE_UNCORRECTED("未批"),
    SCORE_UNDO("未做");


    ScoreType(String scoreName) {
        this.scoreName = scoreName;
    }

    private String scoreName;

    public String getScoreName() {return scoreName;}

    public static ScoreType parseFromString(String type) {
        if (!TextUtils.isEmpty(type)) {
            try {
                // Drops any fraction, so "2.0" and "2.9" both become 2, which gives SCORE_B.
                int typeId = (int) Double.parseDouble(type);
                return parseFromTypeIndex(typeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return SCORE_UNKNOWN;
    }

    public static ScoreType parseFromTypeIndex(int typeId) {
        for (ScoreType score : ScoreType.values()) {
            // Matches on declaration position, so reordering or inserting constants changes what
            // every stored number means.
            if (score.ordinal() == typeId) {
                return score;
            }
        }
        return SCORE_UNKNOWN;
    }
}
