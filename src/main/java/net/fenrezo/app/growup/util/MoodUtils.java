/*
 * Maps a mood key from m0 to m14 onto the matching GrownUpConstant icon value, and returns 0 for
 * any other key.
 */
package net.fenrezo.app.growup.util;

import net.fenrezo.app.growup.constant.GrownUpConstant;

public class MoodUtils {
    /**
     * mood must be non-null, since a switch on a null String throws NullPointerException; for
     * example, m3 returns IC_MOOD_ANGRY, while M3 or m15 fall through to 0.
     */
    public static int getMoodIcon(String mood) {
        switch (mood) {
            case "m0":
                return GrownUpConstant.IC_MOOD_HAPPY;
            case "m1":
                return GrownUpConstant.IC_MOOD_PRIDE;
            case "m2":
                return GrownUpConstant.IC_MOOD_FORWARD;
            case "m3":
                return GrownUpConstant.IC_MOOD_ANGRY;
            case "m4":
                return GrownUpConstant.IC_MOOD_SURPRISE;
            case "m5":
                return GrownUpConstant.IC_MOOD_DISGUST;
            case "m6":
                return GrownUpConstant.IC_MOOD_CRY;
            case "m7":
                return GrownUpConstant.IC_MOOD_SHY;
            case "m8":
                return GrownUpConstant.IC_MOOD_AWKWARD;
            case "m9":
                return GrownUpConstant.IC_MOOD_FEAR;
            case "m10":
                return GrownUpConstant.IC_MOOD_DISAPPOINTED;
            case "m11":
                return GrownUpConstant.IC_MOOD_KISS;
            case "m12":
                return GrownUpConstant.IC_MOOD_FIGHT;
            case "m13":
                return GrownUpConstant.IC_MOOD_BYE;
            case "m14":
                return GrownUpConstant.IC_MOOD_SPEECHLESS;
        }
        // 0 is returned only for keys outside m0 to m14, so a caller can tell that no icon
        // matched.
        return 0;
    }
}
