/*
 * Repeats one people drawable mCount times in equal slices across its own bounds; the intrinsic
 * width is the icon width times mCount, the height is the icon's, and alpha and color filter pass
 * straight to the shared icon.
 */
package net.fenrezo.app.learnrecord.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The people icon drawn count times side by side: how many students stand on a slope level.
 */
public class SlopePeopleDrawable extends Drawable {
    private final int mCount;
    private final Drawable mPeople;

    public SlopePeopleDrawable(int count, Drawable people) {
        mCount = count;
        mPeople = people;
    }

    @Override
    public int getIntrinsicWidth() {
        return mPeople.getIntrinsicWidth() * mCount;
    }

    @Override
    public int getIntrinsicHeight() {
        return mPeople.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // A count of zero or less draws nothing, which also keeps the division below from dividing
        // by zero.
        if (mCount <= 0) {
            return;
        }
        // Slice width is rounded down: bounds 100 wide with count 3 give slices of 33 at left
        // offsets 0, 33 and 66, leaving the last column empty.
        int width = getBounds().width() / mCount;
        int height = getBounds().height();
        for (int i = 0; i < mCount; i++) {
            int left = getBounds().left + i * width;
            mPeople.setBounds(left, getBounds().top, left + width, getBounds().top + height);
            mPeople.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPeople.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPeople.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
