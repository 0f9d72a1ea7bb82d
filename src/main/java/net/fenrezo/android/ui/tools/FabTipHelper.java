/*
 * Shows a tip popup above a floating action button and records in settings that it was shown.
 * showFabTip reads the button's screen position; if either coordinate is still zero it waits for
 * the next pre-draw pass and tries once more. The popup is held through a static weak reference,
 * so showing a new tip dismisses the previous one and dismissPopTip can close it from anywhere.
 * showFabTip does not itself check isMessageTipPoped; callers use that to avoid showing it again.
 */
package net.fenrezo.android.ui.tools;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.ui.widget.custom.BadgeFab;

/**
 * 显示 fab 消息tip
 *
 */

public class FabTipHelper {
    public static final String SP_KEY_FAB_POPTIP_IN_MESSAGE_PAGE = "fab_poptip_in_messagepage";

    /**
     * Weak, so this static field does not keep the popup, and through it the context, alive.
     */
    private static WeakReference<XLPopup> mXLPopupWeakReference;

    private static void addPopTipWeakRef(XLPopup xlPopup) {
        if (xlPopup != null) {
            // The previous tip is closed before the new one replaces it in the reference.
            dismissPopTip();
            mXLPopupWeakReference = new WeakReference<>(xlPopup);
        }
    }

    private static void clearPopTipWeakRef() {
        if (mXLPopupWeakReference != null) {
            mXLPopupWeakReference.clear();
            mXLPopupWeakReference = null;
        }
    }

    public static void dismissPopTip() {
        if (mXLPopupWeakReference != null) {
            try {
                XLPopup xlPopup = mXLPopupWeakReference.get();
                if (xlPopup != null) {
                    xlPopup.dismiss();
                }
                // The reference is dropped even when the popup was already collected.
                clearPopTipWeakRef();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isMessageTipPoped() {
        return SettingUtil.getBoolean(SP_KEY_FAB_POPTIP_IN_MESSAGE_PAGE, false);
    }

    private static void setMessageTipPop() {
        SettingUtil.setBoolean(SP_KEY_FAB_POPTIP_IN_MESSAGE_PAGE, true);
    }

    private static int shiftBadgeFab(BadgeFab badgeFab, int anchorY) {

        // Badge 显示需要向下特殊偏移;
        Rect rect = new Rect();
        // For a badge fab the tip moves down by the top of its content rect when that rect is
        // available.
        if (badgeFab.getContentRect(rect)) {
            anchorY += rect.top;
        }
        return anchorY;
    }

    public static void showFabTip(final Context context, final FloatingActionButton anchor, final String tipContent) {
        if (anchor == null) {
            return;
        }

        final int[] outLocation = new int[2];
        anchor.getLocationOnScreen(outLocation);

        // 获取不到位置时,等待绘制前重新获取;
        if (outLocation[0] != 0 && outLocation[1] != 0) {
            // Both coordinates must be non-zero, so a button sitting at x = 0 is treated as not
            // yet placed.
            showFabTipInternal(context, anchor, tipContent, outLocation[1]);
        } else {
            if (anchor.getViewTreeObserver() != null) {
                anchor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        try {
                            anchor.getLocationOnScreen(outLocation);
                            if (outLocation[0] != 0 && outLocation[1] != 0) {
                                showFabTipInternal(context, anchor, tipContent, outLocation[1]);
                            }

                        } finally {
                            // Removed in finally so the listener runs once, even if the position
                            // is still zero or showing throws.
                            anchor.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        // Returning false cancels this frame's draw; the next frame draws
                        // normally.
                        return false;
                    }
                });
            }
        }


    }

    private static void showFabTipInternal(Context context, FloatingActionButton anchor, String tipContent, int anchorY) {
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.pop_message_fab_tips, null);

        textView.setText(tipContent);
        // Measured unattached with unspecified specs to get the text's natural height for placing
        // it.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int height = textView.getMeasuredHeight();

        int left = DisplayUtil.dip2px(8);
        // Puts the tip's bottom 8dp above the button; with anchorY 1500, height 100 and 8dp at
        // 24px, top is 1376.
        int top = anchorY - height - DisplayUtil.dip2px(8);// 向上偏移8dp;

        if (anchor instanceof BadgeFab) {
            top = shiftBadgeFab(((BadgeFab) anchor), top);
        }

        XLPopup.Builder builder = new XLPopup.Builder(context, anchor);
        builder.setLayout(textView);
        builder.setShiftX(left);
        builder.setShiftY(top);
        builder.setGravity(Gravity.TOP | Gravity.RIGHT);
        XLPopup xlPopup = builder.build();
        xlPopup.showAtLocation();
        // Stored only after showing, so dismissPopTip refers to the visible popup.
        addPopTipWeakRef(xlPopup);
        // set sp
        setMessageTipPop();
    }
}
