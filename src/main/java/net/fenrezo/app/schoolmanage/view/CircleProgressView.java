/*
 * Pie-shaped progress view that clips a drawable to a slice covering progress/max of lengthDegree,
 * starting at startDegree. XML attributes set these values, and a colour resource stands in when
 * no drawable is given. onLayout stores the bounds in local coordinates, marks the start point
 * stale and rebuilds the slice path. setProgress clamps the value and rebuilds the path, and
 * onDraw only clips to that path and draws the drawable.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import net.fenrezo.android.common.tools.CompatUtil;
import net.fenrezo.app.schoolmanage.R;

/**
 * 环形进度条 按进度显示部分区域
 * <p>
 * 按progress所占圆形的比例切片绘制
 *
 */

public class CircleProgressView extends View {
    private int mMax = 100;
    private int mProgress;
    /**
     * Degrees run counter-clockwise on screen from the three o'clock position, while the slice is
     * swept clockwise from the start point.
     */
    private float mStartDegree = 0;
    private float mLengthDegree = 360;

    private RectF mRectF = new RectF();
    private Drawable mProgressDrawable;
    /**
     * Created with the view, so progress read from XML is drawn as well.
     */
    private final Path mArcPath = new Path();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView,
                defStyleAttr, 0);

        mMax = typedArray.getInteger(R.styleable.CircleProgressView_max, 100);
        mProgress = typedArray.getInt(R.styleable.CircleProgressView_progress, 0);
        mStartDegree = typedArray.getFloat(R.styleable.CircleProgressView_startDegree, 0);
        mLengthDegree = typedArray.getFloat(R.styleable.CircleProgressView_lengthDegree, 360);
        mProgressDrawable = typedArray.getDrawable(R.styleable.CircleProgressView_progressDrawable);
        if (mProgressDrawable == null) {
            mProgressDrawable = ContextCompat.getDrawable(context, R.color.color_50d874);
        }
        mProgressDrawable.setCallback(this);

        typedArray.recycle();

        CompatUtil.supportClipPath(this);
    }

    /**
     * 1/4的倍数有准确的位置坐标 其它角度数据需要计算获得
     */
    private float[] mPointTmp;

    private void calculateStartPoint() {
        if (mPointTmp == null) {
            mPointTmp = new float[]{mRectF.centerX(), mRectF.bottom};
        }
        // The point is computed again only after onLayout resets the flag.
        if (!mNeedCalculateStartPoint) {
            return;
        }
        if (Float.compare(mStartDegree, 0) == 0 || Float.compare(mStartDegree, 360) == 0) {
            mPointTmp[0] = mRectF.right;
            mPointTmp[1] = mRectF.centerY();
        } else if (Float.compare(mStartDegree, 90) == 0) {
            mPointTmp[0] = mRectF.centerX();
            mPointTmp[1] = mRectF.top;
        } else if (Float.compare(mStartDegree, 180) == 0) {
            mPointTmp[0] = mRectF.left;
            mPointTmp[1] = mRectF.centerY();
        } else if (Float.compare(mStartDegree, 270) == 0) {
            mPointTmp[0] = mRectF.centerX();
            mPointTmp[1] = mRectF.bottom;
        } else {
            // After onLayout the rect sits at the origin, so centerX equals half the width.
            // Example: a 100 by 100 view with startDegree 45 gives radius 50 and a point of about
            // (85.4, 14.6), up and to the right of the centre.
            float radius = mRectF.centerX();
            double Arad = Math.PI * mStartDegree / 180;

            mPointTmp[0] = (float) (mRectF.left + radius + radius * Math.cos(Arad));
            mPointTmp[1] = (float) (mRectF.top + radius - radius * Math.sin(Arad));
        }
        mNeedCalculateStartPoint = false;
    }

    /**
     * 起始点在首次需要时及每次布局后计算
     */
    private boolean mNeedCalculateStartPoint = true;

    private void updatePath() {
        mArcPath.reset();

        // A view that has not been laid out, or zero progress, leaves the path empty.
        if (mRectF.isEmpty() || mProgress <= 0) {
            return;
        }

        // A full circle is drawn as an oval. A max of zero or less also takes this branch, which
        // keeps the division below from dividing by zero.
        if ((mProgress >= mMax && Float.compare(mLengthDegree, 360) == 0) || mMax <= 0) {
            mArcPath.addOval(mRectF, Path.Direction.CW);
        } else {
            mArcPath.moveTo(mRectF.centerX(), mRectF.centerY());

            calculateStartPoint();

            mArcPath.lineTo(mPointTmp[0], mPointTmp[1]);

            // Android measures arc angles clockwise, so 360 minus startDegree begins at the
            // computed point. Example: progress 25 of 100 with lengthDegree 360 sweeps 90 degrees.
            mArcPath.arcTo(mRectF, 360 - mStartDegree, 1.0f * mProgress / mMax * mLengthDegree);
            mArcPath.close();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mRectF.setEmpty();
        mRectF.set(left, top, right, bottom);
        // Shifting by -left, -top moves the bounds into the view's own coordinates, which the path
        // and the drawable bounds use.
        mRectF.offset(-left, -top);
        mProgressDrawable.setBounds(0, 0, right - left, bottom - top);
        mNeedCalculateStartPoint = true;

        updatePath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress == 0) {
            return;
        }
        final int sc = canvas.save();

        canvas.clipPath(mArcPath);
        mProgressDrawable.draw(canvas);
        canvas.restoreToCount(sc);
    }

    public void setProgress(@IntRange(from = 0) int progress) {
        // Example: with max 100, a value of 150 becomes 100 and -5 becomes 0. An unchanged value
        // skips the rebuild and the redraw.
        progress = Math.max(0, Math.min(mMax, progress));
        if (progress == mProgress) {
            return;
        }

        mProgress = progress;

        updatePath();

        invalidate();
    }
}
