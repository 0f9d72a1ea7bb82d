/*
 * Draws a two-bar time comparison for one subject next to a clock icon: a thick upper bar for
 * topValue and a thinner lower bar for bottomValue, each scaled against maxValue and labelled with
 * its value in minutes plus 分钟. bindData stores the numbers and invalidates the view. dispatchDraw
 * paints the bars and text before calling super, so the inflated clock and subject name draw over
 * them. Every bar and text position is derived from the clock's bounds, so drawing depends on the
 * clock having been laid out.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;
import net.fenrezo.app.learnrecord.R;

public class SubjectTimeLineView extends RelativeLayout {

    private ImageView mIvClock;
    private TextView mTvSubject;


    private Paint mLinePaint;
    private Paint mValueTextPaint;
    private Paint mLabelTextPaint;

    /**
     * These sizes are converted to pixels once at construction; mTopMargin is the gap between the
     * clock's top and the upper bar.
     */
    private int mTopMargin = DisplayUtil.dip2px(10);
    private int mTopLineStrokeWidth = DisplayUtil.dip2px(10);
    private int mBottomLineStrokeWidth = DisplayUtil.dip2px(6);

    private int mTopLineColor = Color.parseColor("#53E0E9");
    private int mBottomLineColor = Color.parseColor("#D0EFED");
    /**
     * mLineOffset pulls the lower bar up so it overlaps the upper bar by this amount.
     */
    private int mLineOffset = DisplayUtil.dip2px(1);
    private int mDefaultHeight = DisplayUtil.dip2px(60);

    private String mLabel = "分钟";
    private int mTextColor = Color.parseColor("#757575");
    private int mLabelSize = DisplayUtil.sp2px(10);
    private int mValueSize = DisplayUtil.sp2px(12);
    private int mTextMargin = DisplayUtil.dip2px(2);

    private float mTopValue;
    private float mBottomValue;
    private float mMaxValue;

    public SubjectTimeLineView(Context context) {
        this(context, null);
    }

    public SubjectTimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.lr_view_subject_time_line, this);
        // The default layout is full width with a height of 60dp.
        setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, mDefaultHeight));

        mIvClock = findViewById(R.id.iv_clock_time_line);
        mTvSubject = findViewById(R.id.tv_subject_time_line);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);

        mValueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValueTextPaint.setStyle(Paint.Style.FILL);
        mValueTextPaint.setColor(mTextColor);
        mValueTextPaint.setTextSize(mValueSize);

        mLabelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLabelTextPaint.setStyle(Paint.Style.FILL);
        mLabelTextPaint.setColor(mTextColor);
        mLabelTextPaint.setTextSize(mLabelSize);
    }

    /**
     * Values are in seconds, since getMinute divides by 60. maxValue should be positive: with
     * zero, the float division in dispatchDraw gives NaN or infinite bar lengths.
     */
    public void bindData(String subjectName, int topValue, int bottomValue, float maxValue) {
        mTvSubject.setText(subjectName);
        this.mTopValue = topValue;
        this.mBottomValue = bottomValue;
        this.mMaxValue = maxValue;
        invalidate();
    }

    /**
     * Converts seconds to minutes, passes the result with 1 to ConvertUtil.toFloatWithPoint, and
     * removes ".0" from the string. For example, 90 s gives "1.5", and 120 s gives 2.0, which
     * becomes "2".
     */
    private String getMinute(int second) {
        float minute = second / 60f;
        return String.valueOf(ConvertUtil.toFloatWithPoint(minute, 1)).replace(".0", "");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        //第一条线
        mLinePaint.setColor(mBottomLineColor);
        mLinePaint.setStrokeWidth(mBottomLineStrokeWidth);

        // Bars start at the clock's centre, but their length is measured from its right edge, so
        // the clock drawn on top covers the start of each bar.
        float startX = (mIvClock.getLeft() + mIvClock.getRight()) / 2f;
        // Places the lower bar just below the upper one: its top edge lands at clock top + margin
        // + top stroke - offset, one mLineOffset above the upper bar's bottom edge.
        float y1 = mIvClock.getTop() + mTopMargin + mTopLineStrokeWidth + mBottomLineStrokeWidth / 2f - mLineOffset;
        // Subtracts half the stroke so the round cap at the end stays inside the view. For
        // example, width 300px, clock right 40px and stroke 6px give 257px; bottomValue 60 against
        // maxValue 120 then gives 128.5px, ending at x 168.5.
        float lineMaxWidth = getMeasuredWidth() - mIvClock.getRight() - mBottomLineStrokeWidth / 2;
        float lineWidth = mBottomValue / mMaxValue * lineMaxWidth;
        float x1 = mIvClock.getRight() + lineWidth;
        canvas.drawLine(startX, y1, x1, y1, mLinePaint);

        //第一个label的值
        int textY1;
        String text = String.valueOf(getMinute(Math.round(mBottomValue)));
        float textWidth = mValueTextPaint.measureText(text);
        float labelWidth = mLabelTextPaint.measureText(mLabel);

        // When the value, the label and the gap do not fit within the bar's length, the text moves
        // to start at the clock's right edge instead of ending at the bar's tip.
        boolean isOutSide = (textWidth + labelWidth + mTextMargin) >= lineWidth;

        // The x values passed to drawTextCenter are centres. In the default case the label's right
        // edge meets the bar end, and the value ends one text margin to the label's left.
        int textX = (int) (x1 - labelWidth / 2f);

        boolean isLeft = false;
        if (isOutSide) {
            isLeft = true;
            textX = (int) (mIvClock.getRight() + textWidth + mTextMargin + labelWidth / 2f);
        }
        // Text for the lower bar goes below it, half a text height plus a margin past the stroke's
        // lower edge.
        textY1 = (int) (y1 + mBottomLineStrokeWidth / 2f + ChartHelper.measureTextHeight(mLabelTextPaint) / 2f + mTextMargin);

        ChartHelper.drawTextCenter(canvas, mLabel, textX, textY1, mLabelTextPaint);
        int textX2 = (int) ((x1 - labelWidth - mTextMargin) - textWidth / 2f);
        if (isLeft) {
            textX2 = (int) (mIvClock.getRight() + textWidth / 2f);
        }
        ChartHelper.drawTextCenter(canvas, text, textX2, textY1, mValueTextPaint);

        //第二条线
        mLinePaint.setColor(mTopLineColor);
        mLinePaint.setStrokeWidth(mTopLineStrokeWidth);

        // The upper bar's top edge sits exactly mTopMargin below the clock's top.
        float y2 = mIvClock.getTop() + mTopMargin + mTopLineStrokeWidth / 2f;
        float more = getMeasuredWidth() - mIvClock.getRight() - mTopLineStrokeWidth / 2f;
        float lineWidth2 = mTopValue / mMaxValue * more;
        float x2 = mIvClock.getRight() + lineWidth2;
        canvas.drawLine(startX, y2, x2, y2, mLinePaint);

        //第二个label的值
        int textY2;
        String text2 = String.valueOf(getMinute(Math.round(mTopValue)));
        float textWidth2 = mValueTextPaint.measureText(text2);
        int textX2_1 = (int) (x2 - labelWidth / 2f);

        // Applies the same fit test and fallback as the lower bar, using the upper bar's own
        // length and reusing the label width measured above.
        boolean isOutSide2 = (textWidth2 + labelWidth + mTextMargin) >= lineWidth2;
        boolean isLeft2 = false;
        if (isOutSide2) {
            isLeft2 = true;
            textX2_1 = (int) (mIvClock.getRight() + textWidth2 + mTextMargin + labelWidth / 2f);
        }
        // Text for the upper bar goes above it, mirroring the lower bar's offset.
        textY2 = (int) (y2 - mTopLineStrokeWidth / 2f - ChartHelper.measureTextHeight(mLabelTextPaint) / 2f - mTextMargin);
        ChartHelper.drawTextCenter(canvas, mLabel, textX2_1, textY2, mLabelTextPaint);
        int textX2_2 = (int) ((x2 - labelWidth - mTextMargin) - textWidth2 / 2f);
        if (isLeft2) {
            textX2_2 = (int) (mIvClock.getRight() + textWidth2 / 2f);
        }
        ChartHelper.drawTextCenter(canvas, text2, textX2_2, textY2, mValueTextPaint);


        super.dispatchDraw(canvas);
    }
}
