/*
 * Manages a centred horizontal row of round dots, one per page, tinting the dot at the current
 * position. Calls must come in order: newInstance creates the row, then initialize fills it with
 * totalCount dots and selects position 0. The colour setters store the new colour and repaint
 * using the last selected position, which is kept in mCurrentPosition.
 */
package net.fenrezo.android.common.widget.intro;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * One dot per page; the dot of the current page has the selected colour.
 */
public class DefaultIndicatorController implements IndicatorController {
    private LinearLayout mDotLayout;
    private final List<View> mDots = new ArrayList<>();
    private int mSelectedColor = 0xffffffff;
    private int mUnselectedColor = 0x80ffffff;
    /**
     * Last position passed to selectPosition. The colour setters reuse it to repaint without
     * changing the selection.
     */
    private int mCurrentPosition;

    @Override
    public View newInstance(@NonNull Context context) {
        mDotLayout = new LinearLayout(context);
        mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
        mDotLayout.setGravity(Gravity.CENTER);
        return mDotLayout;
    }

    @Override
    public void initialize(int totalCount) {
        // Clearing both the list and the layout lets initialize be called again with a new count
        // without leaving old dots behind.
        mDots.clear();
        mDotLayout.removeAllViews();
        int size = DisplayUtil.dip2px(6);
        int margin = DisplayUtil.dip2px(4);
        for (int i = 0; i < totalCount; i++) {
            View dot = new View(mDotLayout.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            mDotLayout.addView(dot, params);
            mDots.add(dot);
        }
        // Starts every fresh set of dots on the first page.
        selectPosition(0);
    }

    @Override
    public void selectPosition(int position) {
        // A position outside 0..count-1 is stored, but no dot matches it, so every dot gets the
        // unselected colour.
        mCurrentPosition = position;
        for (int i = 0; i < mDots.size(); i++) {
            // Each dot gets a new oval drawable on every call, so no background instance is shared
            // between dots.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == position ? mSelectedColor : mUnselectedColor);
            mDots.get(i).setBackground(drawable);
        }
    }

    @Override
    public void setSelectedIndicatorColor(int selectedIndicatorColor) {
        mSelectedColor = selectedIndicatorColor;
        selectPosition(mCurrentPosition);
    }

    @Override
    public void setUnselectedIndicatorColor(int unSelectedIndicatorColor) {
        mUnselectedColor = unSelectedIndicatorColor;
        selectPosition(mCurrentPosition);
    }
}
