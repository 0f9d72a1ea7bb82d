/*
 * Draws a vertical list of ranked entries as horizontal bars, one row per entry, with each row
 * CHART_MARGIN_TOP tall. initView reads the gradient colours and loads the medal bitmaps and the
 * bar paint. onMeasure derives the widest possible bar from the measured width and sets the height
 * to one row per entry. doDrawAction paints each row: a medal or an "NO.n" label, a piece of the
 * vertical axis, a gradient bar scaled by percent, the score after the bar, and the name under it.
 * Bar gradients are cached per row index and dropped whenever data is bound.
 */
package net.fenrezo.xuelets.examV2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.ui.widget.chart.BaseCustomView;
import net.fenrezo.xuelets.examV2.model.RE_ExamAverageRank;
import net.fenrezo.xuelets.homework.R;

public class ExamRankStatisticsView extends BaseCustomView<List<RE_ExamAverageRank.WrapperBean.RankBean>> {

    /**
     * The horizontal layout of each row is: the rank column up to RANK_TITLE_WIDTH, a
     * LINE_MARGIN_LEFT gap to the axis line, the bar starting 1dp right of that line, and a
     * SCORE_WIDTH column after the bar's end.
     */
    private static final int LINE_MARGIN_LEFT = DisplayUtil.dip2px(10);
    private static final int CHART_MARGIN_TOP = DisplayUtil.dip2px(45);
    private static final int RECT_HEIGHT = DisplayUtil.dip2px(15);
    private static final int RANK_TITLE_WIDTH = DisplayUtil.dip2px(53);
    private static final int SCORE_WIDTH = DisplayUtil.dip2px(52);
    private static final int SP_12 = DisplayUtil.sp2px(12);
    private static final int SP_11 = DisplayUtil.sp2px(11);
    private static final int DP_1 = DisplayUtil.dip2px(1);
    private static final int DP_2 = DisplayUtil.dip2px(2);
    private static final int DP_30 = DisplayUtil.dip2px(30);
    /**
     * Names longer than this are cut by StringUtil.ellipsize before drawing.
     */
    private static final int SUB_TEXT_MAX_LENGTH = 20;
    private int mTitleColor;
    private int mLineColor;
    private int mScoreColor;
    private int mSchoolColor;
    private Bitmap mBitmapNo1;
    private Bitmap mBitmapNo2;
    private Bitmap mBitmapNo3;
    private int[] mColors;
    private RectF mRect;
    private Path mRectPath;
    private Paint mRectPaint;
    private float[] mRectAngle;
    private int mMaxPercentWidth;
    /**
     * This maps a row index to the gradient built for that row's bar.
     */
    private SparseArray<LinearGradient> mLinearGradientsArray = new SparseArray<>();

    public ExamRankStatisticsView(Context context) {
        super(context);
    }

    public ExamRankStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamRankStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void doBindDataAction() {
        // A LinearGradient is fixed to the bar coordinates it was built with, so new data needs
        // the cache emptied to get gradients that match the new bar lengths.
        mLinearGradientsArray.clear();
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        for (int i = 0; i < mDataList.size(); i++) {
            RE_ExamAverageRank.WrapperBean.RankBean rankBean = mDataList.get(i);
            int titleLeft = RANK_TITLE_WIDTH;
            int lineLeft = titleLeft + LINE_MARGIN_LEFT;
            int rectLeft = lineLeft + DP_1;
            int schoolLeft = rectLeft + DP_2;
            // Row i starts i × 45dp from the top, which matches the height set in onMeasure.
            int top = i * CHART_MARGIN_TOP;
            float rectRight;

            // 排名标识
            if (i == 0) {
                canvas.drawBitmap(mBitmapNo1, DP_30, top, null);
            } else if (i == 1) {
                canvas.drawBitmap(mBitmapNo2, DP_30, top, null);
            } else if (i == 2) {
                canvas.drawBitmap(mBitmapNo3, DP_30, top, null);
            } else {
                mPaint.setColor(mTitleColor);
                mPaint.setTextSize(SP_12);
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("NO." + (i + 1), titleLeft, SP_12 + top, mPaint);
            }
            // 竖线
            mPaint.setColor(mLineColor);
            mPaint.setStrokeWidth(DP_1);
            // Each row's line segment spans the full row height so the segments join into one
            // axis. The last row's segment stops at half the row height.
            canvas.drawLine(lineLeft, top, lineLeft, CHART_MARGIN_TOP / (i == mDataList.size() - 1 ? 2 : 1) + top, mPaint);

            // 带渐变的矩形
            float percent = rankBean.percent > 1 ? 1 : rankBean.percent;
            rectRight = rectLeft + mMaxPercentWidth * percent;
            mRect.set(rectLeft, top, rectRight, top + RECT_HEIGHT);
            // 缓存渐变色
            if (mLinearGradientsArray.get(i, null) == null) {
                final LinearGradient linearGradient = new LinearGradient(rectLeft, top, rectRight, top + RECT_HEIGHT, mColors, null, Shader.TileMode.CLAMP);
                mLinearGradientsArray.put(i, linearGradient);
            }
            mRectPaint.setShader(mLinearGradientsArray.get(i));
            mRectPath.reset();
            // The radii array lists the corners in the order top-left, top-right, bottom-right,
            // bottom-left, so only the right end of the bar is rounded.
            mRectPath.addRoundRect(mRect, mRectAngle, Path.Direction.CW);
            canvas.drawPath(mRectPath, mRectPaint);

            // 分数
            mPaint.setColor(mScoreColor);
            mPaint.setTextSize(SP_12);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The score is centred in the SCORE_WIDTH column that starts at the bar's end, so it
            // moves right as the bar grows.
            canvas.drawText(rankBean.score, rectRight + SCORE_WIDTH / 2, SP_12 + top, mPaint);
            // 名称
            mPaint.setColor(mSchoolColor);
            mPaint.setTextSize(SP_11);
            mPaint.setTextAlign(Paint.Align.LEFT);
            // The name's baseline sits SP_12 below the bar's bottom edge, which places it under
            // the bar.
            canvas.drawText(StringUtil.ellipsize(rankBean.name, SUB_TEXT_MAX_LENGTH), schoolLeft, top + RECT_HEIGHT + SP_12, mPaint);
        }
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        // Each gradient end colour falls back to its default when the attribute is absent. The
        // TypedArray is recycled once both values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExamRankStatisticsView);
        mColors = new int[]{
                typedArray.getColor(R.styleable.ExamRankStatisticsView_ersv_rectColorFrom, Color.parseColor("#EDF7FF")),
                typedArray.getColor(R.styleable.ExamRankStatisticsView_ersv_rectColorTo, Color.parseColor("#9CD3FC"))
        };
        typedArray.recycle();
        mTitleColor = Color.parseColor("#80999999");
        mScoreColor = Color.parseColor("#212121");
        mLineColor = Color.parseColor("#E0E0E0");
        mSchoolColor = Color.parseColor("#757575");

        // The casts require these mipmaps to be bitmap drawables.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.hw_ic_exam_rank_1);
        BitmapDrawable bitmapDrawable2 = (BitmapDrawable) getResources().getDrawable(R.mipmap.hw_ic_exam_rank_2);
        BitmapDrawable bitmapDrawable3 = (BitmapDrawable) getResources().getDrawable(R.mipmap.hw_ic_exam_rank_3);
        mBitmapNo1 = bitmapDrawable.getBitmap();
        mBitmapNo2 = bitmapDrawable2.getBitmap();
        mBitmapNo3 = bitmapDrawable3.getBitmap();

        mRect = new RectF();
        mRectPath = new Path();
        mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setStrokeCap(Paint.Cap.ROUND);
        float angle = DisplayUtil.dip2px(8);
        mRectAngle = new float[]{0, 0, angle, angle, angle, angle, 0, 0};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This is computed after super.onMeasure so mRealWidth holds this pass's width. If 1dp is
        // 3 px and mRealWidth is 1000, the result is 1000 − 159 − 30 − 156 = 655 px.
        mMaxPercentWidth = mRealWidth - RANK_TITLE_WIDTH - LINE_MARGIN_LEFT - SCORE_WIDTH;

        int viewHeight = CHART_MARGIN_TOP;
        if (!CommonUtil.isEmpty(mDataList)) {
            // With data, the height is the number of rows × 45dp. With an empty list, the
            // superclass measurement stands.
            setMeasuredDimension(mRealWidth, viewHeight * mDataList.size());
        }
    }

    /**
     * The new colours only reach gradients built after this call. Rows already cached keep their
     * old colours until the next data bind clears the cache.
     */
    public void setColors(int startColor,int endColor){
        this.mColors = new int[]{startColor,endColor};
    }
}
