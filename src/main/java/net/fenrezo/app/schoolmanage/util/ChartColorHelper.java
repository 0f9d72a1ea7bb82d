/*
 * Maps grade IDs and subject names to fixed chart colors and falls back to gray for any key
 * without an entry. Both tables are filled once in the static initializer and only read
 * afterwards.
 */
package net.fenrezo.app.schoolmanage.util;

import android.graphics.Color;

import java.util.HashMap;

class ChartColorHelper {
    /**
     * Keyed by the grade ID strings "1" to "12" rather than by integers, so callers must pass the
     * ID as text.
     */
    private static final HashMap<String, Integer> GRADE_CHART_COLORS = new HashMap<>();
    private static final HashMap<String, Integer> SUBJECT_CHART_COLORS = new HashMap<>();

    static {
        GRADE_CHART_COLORS.put("1", Color.parseColor("#4f81ff"));
        GRADE_CHART_COLORS.put("2", Color.parseColor("#5394ff"));
        GRADE_CHART_COLORS.put("3", Color.parseColor("#71aaff"));
        GRADE_CHART_COLORS.put("4", Color.parseColor("#71bbff"));
        GRADE_CHART_COLORS.put("5", Color.parseColor("#5cd7ff"));
        GRADE_CHART_COLORS.put("6", Color.parseColor("#37ddbc"));
        GRADE_CHART_COLORS.put("7", Color.parseColor("#44d48d"));
        GRADE_CHART_COLORS.put("8", Color.parseColor("#74df7c"));
        GRADE_CHART_COLORS.put("9", Color.parseColor("#ffd45f"));
        GRADE_CHART_COLORS.put("10", Color.parseColor("#ffba61"));
        GRADE_CHART_COLORS.put("11", Color.parseColor("#ff9363"));
        GRADE_CHART_COLORS.put("12", Color.parseColor("#f46d5f"));


        // Several subject names share one color, for example "政治" and "思想品德", and also "历史" and
        // "历史与社会".
        SUBJECT_CHART_COLORS.put("语文", Color.parseColor("#4f81ff"));
        SUBJECT_CHART_COLORS.put("数学", Color.parseColor("#5394ff"));
        SUBJECT_CHART_COLORS.put("英语", Color.parseColor("#71aaff"));
        SUBJECT_CHART_COLORS.put("科学", Color.parseColor("#71bbff"));
        SUBJECT_CHART_COLORS.put("物理", Color.parseColor("#5cd7ff"));
        SUBJECT_CHART_COLORS.put("化学", Color.parseColor("#37ddbc"));
        SUBJECT_CHART_COLORS.put("生物", Color.parseColor("#44d48d"));
        SUBJECT_CHART_COLORS.put("地理", Color.parseColor("#74df7c"));
        SUBJECT_CHART_COLORS.put("政治", Color.parseColor("#b1dd5c"));
        SUBJECT_CHART_COLORS.put("思想品德", Color.parseColor("#b1dd5c"));
        SUBJECT_CHART_COLORS.put("历史", Color.parseColor("#ffd45f"));
        SUBJECT_CHART_COLORS.put("历史与社会", Color.parseColor("#ffd45f"));
        SUBJECT_CHART_COLORS.put("道德与法治", Color.parseColor("#ffba61"));
        SUBJECT_CHART_COLORS.put("品德与生活",  Color.parseColor("#ffa555"));
        SUBJECT_CHART_COLORS.put("品德与社会", Color.parseColor("#ff9363"));
        SUBJECT_CHART_COLORS.put("体育", Color.parseColor("#ff8463"));
        SUBJECT_CHART_COLORS.put("音乐", Color.parseColor("#f46d5f"));
        SUBJECT_CHART_COLORS.put("美术", Color.parseColor("#e7594a"));
        SUBJECT_CHART_COLORS.put("信息技术", Color.parseColor("#dc4c3c"));
    }

    static int getGradeColors(String gradeID) {
        return getColors(GRADE_CHART_COLORS, gradeID);
    }

    static int getSubjectColors(String subjectName) {
        return getColors(SUBJECT_CHART_COLORS, subjectName);
    }

    /**
     * HashMap.get returns null for an absent or null key. Both unknown and null keys therefore
     * yield Color.GRAY instead of failing when the Integer is unboxed.
     */
    private static int getColors(HashMap<String, Integer> colorMap, String key) {
        Integer color = colorMap.get(key);
        if (color == null) {
            return Color.GRAY;
        }
        return color;
    }
}
