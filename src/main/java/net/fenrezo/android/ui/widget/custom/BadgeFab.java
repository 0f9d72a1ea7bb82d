/*
 * Draws a filled circular badge with a count over the top-right corner of the floating action
 * button. The badge is drawn only while the count is above zero and showBadge is on. The
 * constructor sizes the circle once from the widest text, "99+", so it stays the same size for
 * every count. onCountChanged turns the count into the label that onDraw paints. The count and
 * flag go into the view's saved state through XLViewSavedStateHelper and are read back from it.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

import net.fenrezo.android.common.tools.XLViewSavedStateHelper;

public class BadgeFab extends CustomVisibilityFab {

    private static final int BADGE_MARGIN_DP = 5;
    private static final int TEXT_SIZE_DP = 11;
    private static final int TEXT_PADDING_DP = 2;

    /**
     * Counts above this value are shown as the capped label rather than as digits.
     */
    private static final int MAX_COUNT = 99;
    private static final String MAX_COUNT_TEXT = MAX_COUNT + "+";

    private static final String KEY_BADGE_COUNT = "KEY_BADGE_COUNT";
    private static final String KEY_SHOW_BADGE = "KEY_SHOW_BADGE";

    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#fc6c26");

    private final Paint mTextPaint;
    private final Paint mBadgePaint;
    private final Rect mBadgeBounds;
    private final Rect mFabBounds;

    /**
     * Pixels the badge is pushed outward past the FAB's right and top edges.
     */
    private int mBadgeMargin;
    private float mTextSize;
    /**
     * Pixel height of the "99+" glyph bounds, used to place the text baseline so the label sits
     * roughly centred in the circle.
     */
    private float mTextHeight;

    private String mText;
    private int mBadgeCount;
    private boolean mShowBadge;

    public BadgeFab(Context context) {
        this(context, null, 0);
    }

    public BadgeFab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeFab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Keeps the compat padding, so getContentRect reports the visible button inside the view
        // and the badge can overhang it.
        setUseCompatPadding(true);

        Resources res = getResources();
        float density = res.getDisplayMetrics().density;
        mBadgeMargin = (int) (BADGE_MARGIN_DP * density);
        mTextSize = TEXT_SIZE_DP * density;
        float textPadding = TEXT_PADDING_DP * density;

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.SANS_SERIF);

        mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBadgePaint.setStyle(Paint.Style.FILL);
        mBadgePaint.setColor(DEFAULT_BADGE_COLOR);

        Rect textBounds = new Rect();
        mTextPaint.getTextBounds(MAX_COUNT_TEXT, 0, MAX_COUNT_TEXT.length(), textBounds);
        mTextHeight = textBounds.height();
        float textWidth = mTextPaint.measureText(MAX_COUNT_TEXT);

        // Half the larger of the capped label's width and height, plus padding, gives the radius.
        // At density 2 the text is 22 px and the padding 4 px, so the radius is that half plus 4.
        float badgeSize = Math.max(textWidth, mTextHeight) / 2 + textPadding;
        // The square's origin is fixed in onDraw; only its size is set here.
        mBadgeBounds = new Rect(0, 0, (int) (badgeSize * 2), (int) (badgeSize * 2));
        mFabBounds = new Rect();

        // Sets the initial label to "0" so mText is never null when drawn.
        onCountChanged();
    }

    private void onCountChanged() {
        // Any count from 100 upward collapses to "99+"; lower counts show their decimal digits.
        if (mBadgeCount > MAX_COUNT) {
            mText = "99+";
        } else {
            mText = String.valueOf(mBadgeCount);
        }
    }

    public int getBadgeCount() {
        return mBadgeCount;
    }

    public boolean isShowBadge() {
        return mShowBadge;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadgeCount > 0 && mShowBadge) {
            // If getContentRect returns false, the badge keeps its previous offset.
            if (getContentRect(mFabBounds)) {
                // Aligns the badge's right edge with the FAB's right edge, then moves it
                // mBadgeMargin further right and up so it straddles the corner.
                mBadgeBounds.offsetTo(mFabBounds.left + mFabBounds.width() - mBadgeBounds.width() + mBadgeMargin, mFabBounds.top - mBadgeMargin);
            }
            float centerX = mBadgeBounds.centerX();
            float centerY = mBadgeBounds.centerY();
            float radius = mBadgeBounds.width() / 2F;
            canvas.drawCircle(centerX, centerY, radius, mBadgePaint);
            mTextPaint.setTextSize(mTextSize);
            // The baseline goes half the text height below the centre, because drawText places the
            // baseline, not the middle, at y.
            canvas.drawText(mText, centerX, centerY + mTextHeight / 2F, mTextPaint);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that the helper does not recognise goes unchanged to the superclass.
        if (!XLViewSavedStateHelper.isXLSave(state)) {
            super.onRestoreInstanceState(state);
            return;
        }
        super.onRestoreInstanceState(XLViewSavedStateHelper.getXLSaveParcelable(state));
        // The state is read as a Bundle on the assumption that a recognised saved state is always
        // one.
        Bundle bundle = (Bundle) state;
        // The flag is restored before the count, so the redraw posted by setBadgeCount uses the
        // restored visibility.
        mShowBadge = bundle.getBoolean(KEY_SHOW_BADGE, false);
        setBadgeCount(bundle.getInt(KEY_BADGE_COUNT, 0));
        // re-layout since the view may need to recalculate its size
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is wrapped in a Bundle, and the badge fields are added to it when
        // the wrap succeeds.
        Bundle state = XLViewSavedStateHelper.saveState(super.onSaveInstanceState());
        if (state != null) {
            state.putInt(KEY_BADGE_COUNT, mBadgeCount);
            state.putBoolean(KEY_SHOW_BADGE, mShowBadge);
        }
        return state;
    }

    public void setBadgeColor(@ColorInt int color) {
        mBadgePaint.setColor(color);
        postInvalidate();
    }

    public void setBadgeCount(@IntRange(from = 0) int count) {
        // The comparison uses the raw argument before clamping. For example, -3 against a stored 0
        // passes and is clamped back to 0.
        if (count == mBadgeCount) {
            return;
        }
        mBadgeCount = count >= 0 ? count : 0;
        onCountChanged();
        postInvalidate();
    }

    public void setShowBadge(boolean showBadge) {
        mShowBadge = showBadge;
        postInvalidate();
    }
}
