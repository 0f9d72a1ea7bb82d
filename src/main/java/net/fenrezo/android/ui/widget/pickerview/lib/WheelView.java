/*
 * Draws adapter items as a vertical wheel and turns finger drags into changes of the selected
 * position. onTouchEvent adds finger movement to mOffset. moveByOffset turns each whole item
 * height of it into a step of mCurrentPos and keeps the remainder, which onDraw uses to shift the
 * rows. On release the rest is rounded, the offset is cleared and mCurrentPos goes to the
 * listener. Item height comes from the text size, so the text size also sets the measured height.
 */
package net.fenrezo.android.ui.widget.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.fenrezo.android.ui.widget.pickerview.adapter.WheelAdapter;
import net.fenrezo.android.ui.widget.pickerview.listener.OnItemSelectedListener;

/**
 * A vertical wheel of items: the middle row is the selected one. Dragging moves the items; on
 * release the wheel settles on the nearest item and reports it.
 */
public class WheelView extends View {
    /**
     * Sets the measured height in rows; onDraw draws one more row on each side.
     */
    private static final int VISIBLE_ITEMS = 7;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    private String mLabel;
    /**
     * Wheels wrap around unless setCyclic(false) is called.
     */
    private boolean isLoop = true;
    /**
     * Kept within 0..count-1 by setCurrentPos and moveByOffset, and 0 when empty.
     */
    private int mCurrentPos;
    //拖动中的偏移(px),正值表示向上拖
    private float mOffset;
    /**
     * View-relative Y of the previous event, used to get each move's delta.
     */
    private float mLastY;
    /**
     * Converts the sizes given to setTextSize into pixels.
     */
    private final float mDensity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setColor(0xFFA8A8A8);
        mCenterPaint.setColor(0xFF2A2A2A);
        mLinePaint.setColor(0xFFD5D5D5);
        setTextSize(16);
    }

    public void setTextSize(float size) {
        if (size > 0) {
            // For example, 16 at density 3 gives 48 px text and, through getItemHeight, 96 px
            // rows.
            mTextPaint.setTextSize(mDensity * size);
            mCenterPaint.setTextSize(mDensity * size);
            // Layout is requested because the measured height follows the text size.
            requestLayout();
            invalidate();
        }
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mOffset = 0;
        // Re-clamps the old position to the new count; for example, position 9 with a new 5-item
        // adapter becomes 4.
        setCurrentPos(mCurrentPos);
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * Positions outside the adapter are clamped to its ends.
     */
    public void setCurrentPos(int pos) {
        int count = getItemsCount();
        mCurrentPos = count == 0 ? 0 : Math.max(0, Math.min(pos, count - 1));
        invalidate();
    }

    public int getCurrentPos() {
        return mCurrentPos;
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private float getItemHeight() {
        // Each row is twice the text size high.
        return mCenterPaint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 96 px rows give a preferred height of 672 px.
        int height = (int) (getItemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mLinePaint);
        // half is 4, so nine rows are drawn, and a row sliding in while dragging is already there.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentPos + i;
            if (isLoop) {
                // The double modulo wraps negatives; for example, -1 with 10 items becomes 9.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = String.valueOf(mAdapter.getItem(index));
            // The middle row is drawn dark, with its label, only while the drag is under half a
            // row.
            boolean center = i == 0 && Math.abs(mOffset) < itemHeight / 2;
            Paint paint = center ? mCenterPaint : mTextPaint;
            if (center && mLabel != null) {
                text = text + mLabel;
            }
            // Subtracting half of ascent plus descent centres the glyphs on the row's centre line;
            // a positive mOffset moves every row up.
            float y = centerY + i * itemHeight - mOffset - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(text, centerX - paint.measureText(text) / 2, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel leaves touches to the default handling.
        if (getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops parents such as scroll containers from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes the difference positive and grows mOffset.
                mOffset += mLastY - event.getY();
                mLastY = event.getY();
                moveByOffset(false);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveByOffset(true);
                invalidate();
                if (mOnItemSelectedListener != null) {
                    // Reported on every release or cancel, even when the position did not change.
                    mOnItemSelectedListener.onItemSelected(mCurrentPos);
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here.
        return true;
    }

    /**
     * Turns whole item heights of the offset into a change of the current position; on release
     * the rest is rounded to the nearest item. A wheel that does not loop stops at its ends.
     */
    private void moveByOffset(boolean settle) {
        float itemHeight = getItemHeight();
        // While dragging, truncation steps only after a full row; on settle, rounding picks the
        // nearest. With 96 px rows, 150 px gives 1 while dragging but 2 on settle.
        int steps = settle ? Math.round(mOffset / itemHeight) : (int) (mOffset / itemHeight);
        int count = getItemsCount();
        int pos = mCurrentPos + steps;
        if (isLoop) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0 || pos >= count) {
            pos = Math.max(0, Math.min(pos, count - 1));
            // Dropping the offset at an end keeps a non-looping wheel from sliding past its first
            // or last item.
            mOffset = 0;
        }
        if (mOffset != 0) {
            // Keeps only the part not yet turned into steps; for example, 150 - 1 × 96 leaves 54.
            mOffset -= steps * itemHeight;
        }
        mCurrentPos = pos;
        if (settle) {
            mOffset = 0;
        }
    }
}
