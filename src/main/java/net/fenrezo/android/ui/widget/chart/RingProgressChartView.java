/*
 * Draws concentric progress rings, one per bound model, with each model's description text to the
 * right of the center and optional label and content text in the middle. bindData copies the
 * models, requests a new layout because the measured size grows with the ring count, and starts
 * the animator set. onMeasure sets the center point and hole size that drawArc and drawArcDesc
 * both use to compute each ring's radius. The two animators move mBgAngle and mFgAngle, which
 * onDraw reads to grow the background arcs and then the foreground arcs. All text shares one
 * TextPaint, reset before each use.
 */
package net.fenrezo.android.ui.widget.chart;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.chart.model.RingProgressChartModel;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

public class RingProgressChartView extends View {
    //环数据(倒序   最外层为第一项  依次向内)
    private List<RingProgressChartModel> mDataList;
    //中间信息是否显示
    private boolean mShowCenterInfo = true;
    //环宽度
    private int mRingWidth = DisplayUtil.dip2px(6);
    //环之间间距
    private int mRingSpace = DisplayUtil.dip2px(12);

    //中间文字
    @ColorInt
    private int mCenterLabelTextColor = Color.parseColor("#999999");
    private int mCenterLabelTextSize = DisplayUtil.sp2px(12);
    @ColorInt
    private int mCenterContentTextColor = Color.parseColor("#212121");
    private int mCenterContentTextSize = DisplayUtil.sp2px(20);

    /**
     * Preferred diameter of the central hole; onMeasure uses it when the parent gives an AT_MOST
     * or UNSPECIFIED spec.
     */
    private int mSuggestCenterSize = DisplayUtil.dip2px(115);

    /**
     * Canvas angles put -90 at 12 o'clock, and the arcs use negative sweeps, so a full 270-degree
     * ring runs counterclockwise from 12 through 9 and 6 to 3 o'clock, leaving the top-right
     * quadrant empty for the descriptions.
     */
    private final float mStartAngle = -90;
    private final float mTotalAngle = 270;
    /**
     * Current animated end angles; both start at mStartAngle, giving a zero sweep, so no arc shows
     * until the animator runs, and both finish at 180, which is mStartAngle plus mTotalAngle.
     */
    private float mBgAngle = -90;
    private float mFgAngle = -90;

    private final int mDescPaddingLeft = DisplayUtil.dip2px(8);
    private final int mDescPaddingBottom = DisplayUtil.dip2px(4);
    private final int mCenterInfoPadding = DisplayUtil.dip2px(6);

    /**
     * Written by onMeasure and read by every draw helper.
     */
    private int mCenterX, mCenterY, mCenterHoleSize;

    private String mCenterLabelText;
    private String mCenterContent;

    private final Paint mRingPaint;
    private final TextPaint mTextPaint;

    private final RectF mRingRectF;

    private final Animator mAnimator;

    public RingProgressChartView(Context context) {
        this(context, null);
    }

    public RingProgressChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgressChartView);
            if (typedArray != null) {
                // Each attribute falls back to the field's current default when XML does not set
                // it; the two text attributes have no default and stay null.
                mShowCenterInfo = typedArray.getBoolean(R.styleable.RingProgressChartView_rpc_showCenterInfo, mShowCenterInfo);
                mRingWidth = typedArray.getDimensionPixelSize(R.styleable.RingProgressChartView_rpc_ringWidth, mRingWidth);
                mRingSpace = typedArray.getDimensionPixelSize(R.styleable.RingProgressChartView_rpc_ringSpace, mRingSpace);

                mCenterLabelText = typedArray.getString(R.styleable.RingProgressChartView_rpc_centerLabelText);
                mCenterLabelTextColor = typedArray.getColor(R.styleable.RingProgressChartView_rpc_centerLabelTextColor, mCenterLabelTextColor);
                mCenterLabelTextSize = typedArray.getDimensionPixelSize(R.styleable.RingProgressChartView_rpc_centerLabelTextSize, mCenterLabelTextSize);

                mCenterContent = typedArray.getString(R.styleable.RingProgressChartView_rpc_centerContent);
                mCenterContentTextColor = typedArray.getColor(R.styleable.RingProgressChartView_rpc_centerContentTextColor, mCenterContentTextColor);
                mCenterContentTextSize = typedArray.getDimensionPixelSize(R.styleable.RingProgressChartView_rpc_centerContentTextSize, mCenterContentTextSize);

                mSuggestCenterSize = typedArray.getDimensionPixelSize(R.styleable.RingProgressChartView_rpc_suggestCenterSize, mSuggestCenterSize);

                typedArray.recycle();
            }
        }

        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);

        mRingRectF = new RectF();

        //动画
        ValueAnimator animator = ValueAnimator.ofFloat(mStartAngle, 180);
        // The value range -90 to 180 covers exactly mTotalAngle degrees, so a finished run leaves
        // the background sweep at -270.
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The clone copies range, duration and interpolator but not the listeners added below, so
        // each animator drives its own angle; the 80 ms delay makes the foreground trail the
        // background.
        ValueAnimator animator1 = animator.clone();
        animator1.setStartDelay(80);
        //背景圆环动画
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBgAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        //前景圆环动画
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFgAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, animator1);
        // Held as one Animator so startAnim replays both angles with a single start call.
        mAnimator = animatorSet;
    }

    /**
     * 绑定环数据 , 画圆环
     */
    public void bindData(@Nullable List<RingProgressChartModel> dataList) {

        // Old entries are cleared before copying, so binding replaces rather than appends; a null
        // or empty list leaves no rings to draw.
        if (getDataSize() > 0) {
            mDataList.clear();
        }
        if (!CommonUtil.isEmpty(dataList)) {
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }
            // Entries are copied into the view's own list, so later additions or removals on the
            // caller's list do not change the rings.
            mDataList.addAll(dataList);
        }

        // The measured size depends on the ring count, so a new layout is needed; the animation
        // then replays from a zero sweep.
        requestLayout();
        startAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画圆环和描述
        if (getDataSize() > 0) {
            // currentTop tracks the bottom of the previous description, so stacked descriptions do
            // not overlap even when rings are closer together than the text height.
            int currentTop = getPaddingTop();
            int dataSize = getDataSize();
            for (int i = 0; i < dataSize; i++) {
                RingProgressChartModel data = mDataList.get(i);
                // ringIndex runs from dataSize down to 1, so the first model gets the largest
                // radius.
                final int ringIndex = dataSize - i;
                //画圆环
                drawArc(data, ringIndex, canvas);
                //画描述
                currentTop = drawArcDesc(data, ringIndex, canvas, currentTop);
                currentTop += mDescPaddingBottom;
            }
        }
        //画中心
        if (mShowCenterInfo) {
            drawCenterInfo(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        final int suggestedMinWidth = getSuggestedMinimumWidth();
        final int suggestedMinHeight = getSuggestedMinimumHeight();
        int needWidth = getPaddingLeft() + getPaddingRight();
        int needHeight = getPaddingTop() + getPaddingBottom();

        if (getDataSize() > 0) {
            // Each ring adds width plus space on every side. Example: 2 rings of 6 px with 12 px
            // spacing add 18 * 2 * 2 = 72 px to both width and height.
            int extraSpace = (mRingWidth + mRingSpace) * getDataSize() * 2;

            needWidth += extraSpace;
            needHeight += extraSpace;
        }

        final int width;
        final int height;
        // width and height here are the center hole only: AT_MOST takes the suggested size capped
        // by what the parent allows, but not below what the minimum width requires; EXACTLY gives
        // whatever is left after padding and rings; UNSPECIFIED uses the suggested size.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            width = Math.max(Math.min(mSuggestCenterSize, widthSpecSize - needWidth), suggestedMinWidth - needWidth);
        } else if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize - needWidth;
        } else {
            width = Math.max(mSuggestCenterSize, suggestedMinWidth - needWidth);
        }
        needWidth += width;

        if (heightSpecMode == MeasureSpec.AT_MOST) {
            height = Math.max(Math.min(mSuggestCenterSize, heightSpecSize - needHeight), suggestedMinHeight - needHeight);
        } else if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize - needHeight;
        } else {
            height = Math.max(mSuggestCenterSize, suggestedMinHeight - needHeight);
        }
        needHeight += height;

        // The center is half of the full measured size, and drawArc and drawArcDesc derive every
        // radius from it and from mCenterHoleSize.
        mCenterX = needWidth / 2;
        mCenterY = needHeight / 2;
        // Taking the smaller side keeps the innermost ring circular and within the shorter
        // dimension.
        mCenterHoleSize = Math.min(width, height);

        setMeasuredDimension(needWidth, needHeight);
    }

    /**
     * Only redraws; text changes do not affect the measured size.
     */
    public void setCenterContent(String centerContent) {
        mCenterContent = centerContent;
        invalidate();
    }

    public void setCenterLabelText(String centerLabelText) {
        mCenterLabelText = centerLabelText;
        invalidate();
    }

    /**
     * Public so callers can replay the grow-in animation; bindData also calls it after every bind.
     */
    public void startAnim() {
        if (mAnimator != null) {
            mAnimator.start();
        }
    }

    private void drawArc(RingProgressChartModel data, int index, Canvas canvas) {

        int gap = mCenterHoleSize / 2;
        // Centerline radius for the 1-based index: hole radius plus index steps of width + space,
        // minus one space and half a stroke. Example with width 6 and space 12: index 1 gives gap
        // + 3, so the stroke covers gap to gap + 6; index 2 gives gap + 21, covering gap + 18 to
        // gap + 24, leaving 12 between rings.
        int r = gap + (mRingWidth + mRingSpace) * index - mRingSpace - mRingWidth / 2;
        mRingRectF.set(mCenterX - r, mCenterY - r, mCenterX + r, mCenterY + r);

        mRingPaint.setStrokeWidth(mRingWidth);

        mRingPaint.setColor(data.bgColor);
        // The sweep grows from 0 to -270 as mBgAngle animates.
        canvas.drawArc(mRingRectF, mStartAngle, -(mBgAngle - mStartAngle), false, mRingPaint);

        mRingPaint.setColor(data.fgColor);
        // Example: progressRate 0.5 gives -90 + 135 = 45, so the foreground stops at a -135 degree
        // sweep while the background goes on to -270.
        float angle = mStartAngle + mTotalAngle * data.progressRate;
        // Math.min lets the foreground follow the shared animation until it reaches this ring's
        // own end angle, then hold there.
        canvas.drawArc(mRingRectF, mStartAngle, -(Math.min(mFgAngle, angle) - mStartAngle), false, mRingPaint);
    }

    /**
     * 画圆环描述文字
     */
    private int drawArcDesc(RingProgressChartModel data, int index, Canvas canvas, int startTop) {
        initTextPaint();
        // The layout is built once and cached on the model, so its width is fixed at the first
        // draw of that model; rebinding the same models reuses it.
        StaticLayout staticLayout = data.getLayout();
        if (staticLayout == null) {
            // The text may use the width from just right of the center to the right edge, clamped
            // at 0.
            staticLayout = new StaticLayout(data.desc, mTextPaint, Math.max(0, getMeasuredWidth() - mCenterX - mDescPaddingLeft), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
            data.setLayout(staticLayout);
        }

        canvas.save();
        int gap = mCenterHoleSize / 2;
        // Same radius as drawArc, so the text lines up with the top of its own ring.
        int r = gap + (mRingWidth + mRingSpace) * index - mRingSpace - mRingWidth / 2;
        int desH = staticLayout.getHeight();
        int halfDesH = desH / 2;
        // Centers the text vertically on the ring's top point, mCenterY - r, unless that would
        // overlap the previous description, in which case it starts at startTop.
        int destTop = Math.max(mCenterY - r - halfDesH, startTop);
        canvas.translate(mCenterX + mDescPaddingLeft, destTop);
        staticLayout.draw(canvas);
        canvas.restore();

        // The bottom edge returned here becomes the next description's startTop.
        return destTop + desH;

    }

    private void drawCenterInfo(Canvas canvas) {
        initTextPaint();
        int hasCenterLabel = 0;
        int labelTextHeight = 0;
        if (!TextUtils.isEmpty(mCenterLabelText)) {
            mTextPaint.setTextSize(mCenterLabelTextSize);
            labelTextHeight = (int) ChartHelper.measureTextHeight(mTextPaint);
            // A text counts as present only if its measured height is positive; if neither does,
            // nothing is drawn.
            hasCenterLabel = labelTextHeight > 0 ? 1 : 0;
        }

        int hasCenterContent = 0;
        int contentTextHeight = 0;
        if (!TextUtils.isEmpty(mCenterContent)) {
            mTextPaint.setTextSize(mCenterContentTextSize);
            contentTextHeight = (int) ChartHelper.measureTextHeight(mTextPaint);
            hasCenterContent = contentTextHeight > 0 ? 1 : 0;
        }

        if (hasCenterLabel == 0 && hasCenterContent == 0) {
            return;
        }

        if (hasCenterLabel != 0) {
            mTextPaint.setTextSize(mCenterLabelTextSize);
            mTextPaint.setColor(mCenterLabelTextColor);
            // With both texts present, the label is lifted by half its height plus
            // mCenterInfoPadding and the content lowered by half its height, splitting them around
            // mCenterY; a lone text is drawn at mCenterY.
            int yPos = hasCenterContent != 0 ? mCenterY - labelTextHeight / 2 - mCenterInfoPadding : mCenterY;
            ChartHelper.drawTextCenter(canvas, mCenterLabelText, mCenterX, yPos, mTextPaint);
        }

        if (hasCenterContent != 0) {
            mTextPaint.setTextSize(mCenterContentTextSize);
            mTextPaint.setColor(mCenterContentTextColor);
            int yPos = hasCenterLabel != 0 ? mCenterY + contentTextHeight / 2 : mCenterY;
            ChartHelper.drawTextCenter(canvas, mCenterContent, mCenterX, yPos, mTextPaint);
        }


    }

    private int getDataSize() {
        return CommonUtil.getSize(mDataList);
    }

    /**
     * A cached StaticLayout keeps this same paint, so drawArcDesc resets it before each draw and
     * descriptions render with default settings rather than the center text's size and color.
     */
    private void initTextPaint() {
        mTextPaint.reset();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
    }


}
