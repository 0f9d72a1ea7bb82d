/*
 * A slider with three stops for picking a difficulty from 0 to 2. A white track runs between the
 * centers of three circles at the left edge, the middle and the right edge. The stops up to the
 * current one, and the track up to it, take that stop's color, and the rest stay white. A touch
 * sets the progress, which redraws the view and notifies the listener. The size cached in
 * onMeasure serves both drawing and touch handling.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;

/**
 * 选择难度View
 */

public class SmartCoachQuestionSelectView extends View {

    /**
     * Circle radius, and also how far both track ends sit in from the view's edges.
     */
    private static final int RADIO = DisplayUtil.dip2px(10);
    private int mWidth;
    private int mHeight;
    private Paint mLinePaint;
    private Paint mLineSelectPaint;
    private Paint mCirclePaint;
    private int mProgress = 0;
    /**
     * Divides the selected track length in onDraw; the touch mapping uses a fixed 2 stops instead.
     */
    private int mMaxProgress = 2;
    private int easyColor = 0xFF57FE67;
    private int normalColor = 0xFFFEC11B;
    private int hardColor = 0xFFFF8274;
    private OnProgressChangedListener progressChangedListener;

    public SmartCoachQuestionSelectView(Context context) {
        super(context);
        initView();
    }

    public SmartCoachQuestionSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmartCoachQuestionSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Maps a touch x on the track to 0..2: the inset is removed, the rest is divided by the track
     * length and scaled by 2. With width 300 and radius 30, x = 150 gives 120/240·2 = 1.0 and x =
     * 270 gives 2.0. The value passes through toFloatWithPoint with 0 and is then cast to int.
     */
    private int calculProgress(float touchX) {
        return (int) ConvertUtil.toFloatWithPoint((touchX - RADIO) / (getWidth() - RADIO * 2) * 2, 0);
    }

    /**
     * Both line paints use a 5dp stroke, and onDraw replaces the select paint's color for each
     * progress value.
     */
    private void initView() {
        mCirclePaint = new Paint();
        mCirclePaint.setColor(easyColor);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);

        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.white));
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(DisplayUtil.dip2px(5));

        mLineSelectPaint = new Paint();
        mLineSelectPaint.setColor(getResources().getColor(R.color.white));
        mLineSelectPaint.setAntiAlias(true);
        mLineSelectPaint.setStyle(Paint.Style.FILL);
        mLineSelectPaint.setStrokeWidth(DisplayUtil.dip2px(5));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The full white track goes first so the colored part drawn last sits on top.
        canvas.drawLine(RADIO, mHeight / 2, mWidth - RADIO, mHeight / 2, mLinePaint);
        if (mProgress == 0) {
            mLineSelectPaint.setColor(easyColor);
            mCirclePaint.setColor(easyColor);
            canvas.drawCircle(RADIO, mHeight / 2, RADIO, mCirclePaint);
            mCirclePaint.setColor(getResources().getColor(R.color.white));
            canvas.drawCircle(mWidth / 2, mHeight / 2, RADIO, mCirclePaint);
            canvas.drawCircle(mWidth - RADIO, mHeight / 2, RADIO, mCirclePaint);
        } else if (mProgress == 1) {
            mLineSelectPaint.setColor(normalColor);
            mCirclePaint.setColor(normalColor);
            canvas.drawCircle(RADIO, mHeight / 2, RADIO, mCirclePaint);
            canvas.drawCircle(mWidth / 2, mHeight / 2, RADIO, mCirclePaint);

            mCirclePaint.setColor(getResources().getColor(R.color.white));
            canvas.drawCircle(mWidth - RADIO, mHeight / 2, RADIO, mCirclePaint);
        } else {
            mCirclePaint.setColor(hardColor);
            mLineSelectPaint.setColor(hardColor);
            canvas.drawCircle(RADIO, mHeight / 2, RADIO, mCirclePaint);
            canvas.drawCircle(mWidth / 2, mHeight / 2, RADIO, mCirclePaint);
            canvas.drawCircle(mWidth - RADIO, mHeight / 2, RADIO, mCirclePaint);
        }
        // The selected track ends at the current stop. With max 2 and progress 1 it reaches RADIO
        // + (width − 2·RADIO)/2, the middle.
        canvas.drawLine(RADIO, mHeight / 2, RADIO + ((mWidth - RADIO * 2) * mProgress / mMaxProgress), mHeight / 2, mLineSelectPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a parent from taking over the gesture, so dragging keeps updating the slider.
        getParent().requestDisallowInterceptTouchEvent(true);
        // A touch inside an end inset snaps to the first or last stop for any action, ACTION_UP
        // included.
        if (event.getX() < RADIO) {
            setProgress(0);
            return true;
        }

        if (event.getX() > mWidth - RADIO) {
            setProgress(2);
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                setProgress(calculProgress(event.getX()));
                return true;
            }
        }
        // ACTION_UP and any other action inside the track is left to View.
        return super.onTouchEvent(event);
    }

    /**
     * Color setters do not invalidate; a new color shows on the next draw.
     */
    public void setEasyColor(int easyColor) {
        this.easyColor = easyColor;
    }

    public void setHardColor(int hardColor) {
        this.hardColor = hardColor;
    }

    public void setMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.progressChangedListener = onProgressChangedListener;
    }

    /**
     * Accepts 0..100, though only 0, 1 and 2 are drawn differently. The listener is called on
     * every accepted call, even when the value is unchanged, so each ACTION_MOVE inside the track
     * fires it.
     */
    public void setProgress(int progress) {
        if (progress < 0 || progress > 100) {
            throw new IllegalArgumentException("progress 不可以小于0 或大于100");
        }
        this.mProgress = progress;
        invalidate();
        if (progressChangedListener != null) {
            progressChangedListener.onProgressChanged(this, progress);
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(View view, int progress);
    }
}
