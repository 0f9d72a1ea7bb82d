/*
 * Holds REFRESH_DISTANCE, computed once at class load by passing 30 to DisplayUtil.dip2px.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import net.fenrezo.android.common.tools.DisplayUtil;

public class StickyConstant {
    public static final int REFRESH_DISTANCE = DisplayUtil.dip2px(30.0F);
}
