/*
 * Constants for page type, stream definition and live device type, with helpers that set the
 * action bar's right-hand label and turn a record type code into a display label.
 */
package net.fenrezo.app.live.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.oa.R;

public class SchoolLiveHelper {
    public static final int PAGE_TYPE_CLASS = 1;
    public static final int PAGE_TYPE_ACTIVITY = 2;

    public static final int STREAM_HIGH_DEFINITION = 1;
    public static final int STREAM_STANDARD_DEFINITION = 2;

    public static final int LIVE_DEVICE_TYPE_NONE = 0;
    public static final int LIVE_DEVICE_TYPE_DA_HUA = 1;
    public static final int LIVE_DEVICE_TYPE_HAI_KANG = 2;

    /**
     * A null or empty label hides the right text view; otherwise it is shown with the text, a down
     * triangle on its right and 5 dp of padding converted to pixels.
     */
    public static void setTitleRightText(XLActionbarLayout controlView, String labelText) {
        TextView titleRightText = controlView.getTitleRightTextView();
        if (TextUtils.isEmpty(labelText)) {
            titleRightText.setVisibility(View.GONE);
        } else {
            titleRightText.setVisibility(View.VISIBLE);
            titleRightText.setText(labelText);
            titleRightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ui_triangle_white_down, 0);
            titleRightText.setCompoundDrawablePadding(DisplayUtil.dip2px(5f));
        }
    }

    /**
     * Only 1 maps to the classroom replay label; every other value, such as 0 or 2, gets the
     * activity replay label.
     */
    public static String getRecordTypeStr(int rType) {
        if (rType == 1) {
            return "课堂回放";
        } else {
            return "活动回放";
        }
    }
}
