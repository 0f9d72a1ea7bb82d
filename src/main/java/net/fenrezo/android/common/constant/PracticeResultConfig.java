/*
 * Maps practice result levels, keyed by the scores 5 to 10, to a text template, a large icon, a
 * small icon and a color. A static block fills four sparse arrays once, when the class loads.
 * Every lookup falls back to the level-5 entry when the level is missing, so unknown or unparsable
 * levels still show the lowest tier.
 */
package net.fenrezo.android.common.constant;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.ConvertUtil;

public class PracticeResultConfig {
    /**
     * Each array has capacity 6, one slot per level; keys are the LEVEL_n_SCORE values, not
     * indexes 0 to 5.
     */
    private static SparseArray<String> practiceTextArray = new SparseArray<>(6);
    private static SparseIntArray practiceBigIconArray = new SparseIntArray(6);
    /**
     * Public, so other code can read or change the small-icon mapping directly.
     */
    public static SparseIntArray practiceIconArray = new SparseIntArray(6);
    private static SparseIntArray practiceColorArray = new SparseIntArray(6);

    /**
     * Each template holds one %s that splits the label into two halves; the getters fill it with
     * an empty string or a line break.
     */
    private final static String LEVEL_1_TEXT = "榜上%s无名";
    public final static int LEVEL_1_SCORE = 5;
    private final static String LEVEL_2_TEXT = "三本%s大学";
    public final static int LEVEL_2_SCORE = 6;
    private final static String LEVEL_3_TEXT = "二本%s大学";
    public final static int LEVEL_3_SCORE = 7;
    private final static String LEVEL_4_TEXT = "一本%s大学";
    public final static int LEVEL_4_SCORE = 8;
    private final static String LEVEL_5_TEXT = "重点%s大学";
    public final static int LEVEL_5_SCORE = 9;
    private final static String LEVEL_6_TEXT = "清华%s北大";
    public final static int LEVEL_6_SCORE = 10;


    static {
        practiceTextArray.put(LEVEL_1_SCORE, LEVEL_1_TEXT);
        practiceTextArray.put(LEVEL_2_SCORE, LEVEL_2_TEXT);
        practiceTextArray.put(LEVEL_3_SCORE, LEVEL_3_TEXT);
        practiceTextArray.put(LEVEL_4_SCORE, LEVEL_4_TEXT);
        practiceTextArray.put(LEVEL_5_SCORE, LEVEL_5_TEXT);
        practiceTextArray.put(LEVEL_6_SCORE, LEVEL_6_TEXT);

        practiceBigIconArray.put(LEVEL_1_SCORE, R.mipmap.icon_practice_level1_big);
        practiceBigIconArray.put(LEVEL_2_SCORE, R.mipmap.icon_practice_level2_big);
        practiceBigIconArray.put(LEVEL_3_SCORE, R.mipmap.icon_practice_level3_big);
        practiceBigIconArray.put(LEVEL_4_SCORE, R.mipmap.icon_practice_level4_big);
        practiceBigIconArray.put(LEVEL_5_SCORE, R.mipmap.icon_practice_level5_big);
        practiceBigIconArray.put(LEVEL_6_SCORE, R.mipmap.icon_practice_level6_big);


        practiceIconArray.put(LEVEL_1_SCORE, R.mipmap.icon_practice_level1);
        practiceIconArray.put(LEVEL_2_SCORE, R.mipmap.icon_practice_level2);
        practiceIconArray.put(LEVEL_3_SCORE, R.mipmap.icon_practice_level3);
        practiceIconArray.put(LEVEL_4_SCORE, R.mipmap.icon_practice_level4);
        practiceIconArray.put(LEVEL_5_SCORE, R.mipmap.icon_practice_level5);
        practiceIconArray.put(LEVEL_6_SCORE, R.mipmap.icon_practice_level6);


        // Color ints per level; only getLevelScore reads them.
        practiceColorArray.put(LEVEL_1_SCORE, 0xffEDEDED);
        practiceColorArray.put(LEVEL_2_SCORE, 0xffFFC64C);
        practiceColorArray.put(LEVEL_3_SCORE, 0xffFF636E);
        practiceColorArray.put(LEVEL_4_SCORE, 0xffDA4BF3);
        practiceColorArray.put(LEVEL_5_SCORE, 0xff4BA7FC);
        practiceColorArray.put(LEVEL_6_SCORE, 0xff72D10F);
    }


    /**
     * Example: level 7 with big=true gives icon_practice_level3_big, while level 4 falls back to
     * icon_practice_level1_big or icon_practice_level1.
     */
    public static Drawable getLevelIcon(Context context, int level, boolean big) {
        int iconResId;
        if (big) {
            iconResId = practiceBigIconArray.get(level, R.mipmap.icon_practice_level1_big);
        } else {
            iconResId = practiceIconArray.get(level, R.mipmap.icon_practice_level1);
        }
        return context.getResources().getDrawable(iconResId);
    }

    /**
     * The string is converted with ConvertUtil.toIntForServer and then looked up as an int level.
     */
    public static Drawable getLevelIcon(Context context, String level, boolean big) {
        return PracticeResultConfig.getLevelIcon(context, ConvertUtil.toIntForServer(level), big);
    }


    /**
     * Formats with an empty string, so the two halves join into one line; level 9 gives
     * LEVEL_5_TEXT with the placeholder removed.
     */
    public static String getLevelText(int level) {
        return String.format(getLevelTextDefault(level), "");
    }

    /**
     * Formats with a newline, so the label shows on two lines.
     */
    public static String getLevelTextLineBreak(int level) {
        return String.format(getLevelTextDefault(level), "\n");
    }

    private static String getLevelTextDefault(int level) {
        return practiceTextArray.get(level, LEVEL_1_TEXT);
    }

    /**
     * Returns the color entry, not a score. The string is parsed with ConvertUtil.toInt, and any
     * level outside 5 to 10 yields the level-5 color.
     */
    public static int getLevelScore(String level) {
        return practiceColorArray.get(ConvertUtil.toInt(level), 0xffEDEDED);
    }
}
