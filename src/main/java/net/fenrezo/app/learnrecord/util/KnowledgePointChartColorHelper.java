/*
 * Color constants for knowledge-point charts, parsed once when the class loads. There is a single
 * COLOR_BLUE, plus YELLOW and GREEN groups that each hold a selected, a start and an end value.
 */
package net.fenrezo.app.learnrecord.util;

import android.graphics.Color;

public class KnowledgePointChartColorHelper {

    public final static int COLOR_BLUE = Color.parseColor("#01B2F4");

    public final static int COLOR_YELLOW_SELECTED = Color.parseColor("#FEE16C");
    public final static int COLOR_YELLOW_START = Color.parseColor("#FFD738");
    public final static int COLOR_YELLOW_END = Color.parseColor("#4BA8AF");

    public final static int COLOR_GREEN_SELECTED = Color.parseColor("#19FC92");
    public final static int COLOR_GREEN_START = Color.parseColor("#00F07C");
    public final static int COLOR_GREEN_END = Color.parseColor("#00ACC6");
}
