/*
 * Shows the current page as white "current / total" text, the indicator used when there are too
 * many pages for the default one.
 */
package net.fenrezo.android.common.widget.intro;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class TextViewIndicatorController implements IndicatorController
{

    private TextView mTextView;
    private int      mTotalCount;

    /**
     * newInstance must run first, or mTextView is still null here.
     */
    private void refreshCount(int current) {
        mTextView.setText(String.format("%d / %d", current, mTotalCount));
    }

    @Override
    public void selectPosition(int position) {
        // Positions are zero-based, so position 2 is shown as "3 / N".
        refreshCount(position + 1);
    }

    @Override
    public void initialize(int totalCount) {
        mTotalCount = totalCount;
        // A new count always starts on the first page, showing "1 / N".
        refreshCount(1);
    }

    @Override
    public View newInstance(@NonNull Context context) {
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        return mTextView;
    }

    @Override
    public void setSelectedIndicatorColor(int selectedIndicatorColor) {

    }

    @Override
    public void setUnselectedIndicatorColor(int unSelectedIndicatorColor) {

    }

}
