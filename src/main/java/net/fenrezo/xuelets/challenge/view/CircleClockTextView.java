/*
 * Text view that shows a formatted time and draws two rings around it: a full outer ring, and an
 * inner arc sized by the current time's share of a maximum. setTime updates both the text, through
 * the formatter, and the arc; setMaxMillis rescales the arc. Both ask for a redraw.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.tools.ITimeFormatter;

public class CircleClockTextView extends AppCompatTextView {

    private ITimeFormatter mFormatter = new ITimeFormatter.MinuteSecondFormatter();

    // 圆环宽度
    private int mRingWidth = DisplayUtil.dip2px(4.0F);
    /**
     * The outer stroke is wider than the inner one, and both are drawn on the same rectangle, so
     * the outer ring shows on both sides of the inner arc.
     */
    private int mOutRingWidth = DisplayUtil.dip2px(5.5);

    // 颜色
    private int mRingColor = Color.parseColor("#79ea3b");
    private int mOutRingColor = Color.parseColor("#fefefe");

    private long mMillis;
    private long mMaxMillis;

    private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mOutRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF mRectF = new RectF();

    public CircleClockTextView(Context context) {
        this(context, null);
    }

    public CircleClockTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleClockTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Field initializers have already run at this point, so the default formatter turns zero
        // into the starting text.
        setTime(0);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);

        mOutRingPaint.setColor(mOutRingColor);
        mOutRingPaint.setStyle(Paint.Style.STROKE);
        mOutRingPaint.setStrokeWidth(mOutRingWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 生成扇形
        super.onDraw(canvas);
        // Insetting by half the outer stroke keeps that stroke inside the view bounds, since a
        // stroke is centred on the path.
        mRectF.set(mOutRingWidth / 2f, mOutRingWidth / 2f, getWidth() - mOutRingWidth / 2f, getHeight() - mOutRingWidth / 2f);
        canvas.drawArc(mRectF, 0, 360, false, mOutRingPaint);

        // With no maximum set, the arc is skipped rather than dividing by zero.
        if (mMaxMillis != 0) {
            // Example: 15000 of 60000 ms gives 90°, drawn from 180° to 270°. On Android canvas
            // 270° is twelve o'clock, so the arc always ends at the top and grows
            // counter-clockwise.
            float sweepAngle = (float) mMillis / mMaxMillis * 360;
            canvas.drawArc(mRectF, 270 - sweepAngle, sweepAngle, false, mRingPaint);
        }
    }

    public void setMaxMillis(long maxMillis) {
        mMaxMillis = maxMillis;
        invalidate();
    }

    public void setTime(long millis) {
        mMillis = millis;
        setText(mFormatter.format(millis));
        invalidate();
    }

    /**
     * Only later setTime calls use the new formatter; the text already shown keeps its old format.
     */
    public void setTimeFormatter(ITimeFormatter formatter) {
        mFormatter = formatter;
    }
}
