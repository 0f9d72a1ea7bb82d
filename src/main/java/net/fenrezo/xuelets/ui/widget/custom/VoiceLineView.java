/*
 * Keeps the last 24 clamped levels in a ring buffer and draws them left to right, oldest first, as
 * bars centred on the vertical middle.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Recording level line: a row of bars whose heights follow the last volumes given to setVolume.
 */
public class VoiceLineView extends View {

    private static final int BARS = 24;
    private static final int MAX_VOLUME = 100;

    private final int[] mVolumes = new int[BARS];
    /**
     * The slot written next is also the oldest entry, so onDraw starts reading from here.
     */
    private int mNext;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF2F8CF0);
    }

    /** Adds a volume (decibels, 0 to 100; others are clamped) as the newest bar. */
    public void setVolume(int volume) {
        mVolumes[mNext] = Math.max(0, Math.min(MAX_VOLUME, volume));
        mNext = (mNext + 1) % BARS;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width is cut into 48 equal slots with a bar in every second one; at 480 px each bar is
        // 10 px wide and bar 0 spans 5 to 15.
        float barWidth = getWidth() / (float) (BARS * 2);
        float middle = getHeight() / 2f;
        for (int i = 0; i < BARS; i++) {
            int volume = mVolumes[(mNext + i) % BARS];
            // At least 1 px each way, so a level of 0 still shows as a thin line; with height 100
            // and level 40, half is 20 and the bar runs from 30 to 70.
            float half = Math.max(1f, middle * volume / MAX_VOLUME);
            float left = barWidth * (2 * i) + barWidth / 2;
            canvas.drawRect(left, middle - half, left + barWidth, middle + half, mPaint);
        }
    }
}
