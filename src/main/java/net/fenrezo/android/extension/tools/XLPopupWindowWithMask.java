/*
 * PopupWindow that, on either show call, adds a translucent view over the activity's content area
 * and removes it on dismiss. The mask is added only when the context is an Activity that has a
 * content view. Showing again while a mask exists adds no second one.
 */
package net.fenrezo.android.extension.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A PopupWindow that dims the screen behind it with a translucent mask while it shows.
 */
public class XLPopupWindowWithMask extends PopupWindow {

    private static final int MASK_COLOR = 0x66000000;

    private final Context mContext;
    private View mMaskView;

    public XLPopupWindowWithMask(Context context, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        mContext = context;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        addMask();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        addMask();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        removeMask();
        super.dismiss();
    }

    private void addMask() {
        // This guard keeps repeated shows from stacking masks, and it skips non-Activity contexts.
        if (mMaskView != null || !(mContext instanceof Activity)) {
            return;
        }
        ViewGroup root = ((Activity) mContext).findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        mMaskView = new View(mContext);
        mMaskView.setBackgroundColor(MASK_COLOR);
        root.addView(mMaskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeMask() {
        if (mMaskView != null && mMaskView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mMaskView.getParent()).removeView(mMaskView);
        }
        // Cleared even if the mask was already detached, so the next show adds a fresh one.
        mMaskView = null;
    }
}
