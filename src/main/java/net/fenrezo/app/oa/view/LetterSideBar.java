/*
 * Draws a vertical column of characters, spaced evenly over the view's height, and turns touches
 * on it into listener calls. Init replaces the characters and clears the touch state. onTouchEvent
 * maps the finger's y position to a character index and then reports a touch-down followed by that
 * letter, a move for every slide (with a letter only when the cell changes), and an up on release
 * or cancel.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of section letters. Touching or sliding over it reports the letter under the finger;
 * isFirst is 1 for the letter of the touch-down and 0 for the letters reached by sliding.
 */
public class LetterSideBar extends View {

    private final List<Character> mLetters = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener mListener;
    /**
     * -1 means no gesture is in progress. It is set on down, updated on move, and reset by up,
     * cancel and Init.
     */
    private int mCurrentIndex = -1;

    public LetterSideBar(Context context) {
        this(context, null);
    }

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF878B94);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 multiplied by scaledDensity gives a 12sp text size, so the letters follow the user's
        // font-size setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void Init(List<Character> letters) {
        mLetters.clear();
        if (letters != null) {
            mLetters.addAll(letters);
        }
        mCurrentIndex = -1;
        invalidate();
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLetters.isEmpty()) {
            return;
        }
        // Each letter gets an equal slice of the height. With a height of 260 and 26 letters, cell
        // is 10, and letter i is drawn at baseline 10*i + 5 + textSize/3. The textSize/3 moves the
        // baseline down so the glyph sits near the middle of its slice.
        float cell = getHeight() / (float) mLetters.size();
        for (int i = 0; i < mLetters.size(); i++) {
            canvas.drawText(String.valueOf(mLetters.get(i)), getWidth() / 2f, cell * i + cell / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty list or an unmeasured view returns false, which gives up the gesture. This also
        // stops mLetters.get from being called on an empty list.
        if (mLetters.isEmpty() || getHeight() == 0) {
            return false;
        }
        // The y position is scaled to a fraction of the height and then clamped, so touches above
        // or below the bar map to the first or last letter. With a height of 260, y = 95 and 26
        // letters: 95/260*26 = 9.5, which gives index 9.
        int index = Math.max(0, Math.min(mLetters.size() - 1, (int) (event.getY() / getHeight() * mLetters.size())));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentIndex = index;
                if (mListener != null) {
                    mListener.OnTouchDown();
                    mListener.OnLetterChanged(mLetters.get(index), 1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mListener != null) {
                    mListener.OnTouchMove(0);
                    // OnTouchMove fires on every move, but a letter is reported only when the
                    // finger crosses into a new cell, so sliding within one cell does not repeat
                    // it.
                    if (index != mCurrentIndex) {
                        mListener.OnLetterChanged(mLetters.get(index), 0);
                    }
                }
                mCurrentIndex = index;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrentIndex = -1;
                if (mListener != null) {
                    mListener.OnTouchUp();
                }
                break;
        }
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }

    public interface OnLetterChangedListener {
        void OnLetterChanged(Character letter, int isFirst);

        void OnTouchDown();

        void OnTouchUp();

        void OnTouchMove(int isFirst);
    }
}
