/*
 * Draws an animated highlighted border on a view using two stroked paths, one along the top and
 * right edges and one along the bottom and left. Each path is painted with a mirrored linear
 * gradient. The owning view forwards its onDraw here, and the first draw with a measured width
 * builds the paths and holders. start runs a 50 ms timer that shifts the two gradients in opposite
 * x directions through change and requests a redraw, so the highlights travel around the border
 * until stop.
 */
package net.fenrezo.app.learnrecord.util;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;

import java.util.TimerTask;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.helper.TimerHelper;

public class BorderEffectsHelper {

    private TimerHelper mTimerHelper;
    private View mView;
    private DrawHolder leftHolder, rightHolder;

    /**
     * These stay zero until the first draw. onDraw treats mViewWidth == 0 as "not built yet", so
     * while the measured width is still 0 the holders are rebuilt on each draw.
     */
    private int mViewWidth, mViewHeight;
    /**
     * COLORS and POSITION pair up stop by stop for LinearGradient, so they must keep the same
     * length.
     */
    private static int[] COLORS = {0x20ffffff,
            0x20ffffff,
            0xffffffff,
            0x20ffffff,
            0x20ffffff};

    private static float[] POSITION = {0, 0.2f, 0.5f, 0.7f, 1f};
    private static final int PAINT_WIDTH = DisplayUtil.dip2px(5);
    private static final int SPEED = DisplayUtil.dip2px(8);

    public BorderEffectsHelper(View view) {
        mView = view;
    }

    /**
     * Sizes are read before the holders are created because DrawHolder's constructor sizes its
     * gradient from mViewWidth and mViewHeight.
     */
    private void init() {
        mViewWidth = mView.getMeasuredWidth();
        mViewHeight = mView.getMeasuredHeight();

        Path path = new Path();
        // Starts half a stroke width (integer division) in from the top-left corner, where the
        // other path ends.
        path.moveTo(PAINT_WIDTH / 2, 0);
        path.lineTo(mViewWidth, 0);
        path.lineTo(mViewWidth, mViewHeight);
        leftHolder = new DrawHolder(COLORS, POSITION, path);

        Path path1 = new Path();
        path1.moveTo(mViewWidth - PAINT_WIDTH / 2, mViewHeight);
        path1.lineTo(0, mViewHeight);
        path1.lineTo(0, 0);
        rightHolder = new DrawHolder(COLORS, POSITION, path1);
    }

    /**
     * Each call shifts the two gradients SPEED pixels further apart in opposite directions. Before
     * the first draw both holders are null and nothing moves.
     */
    public void change() {
        if (rightHolder != null) {
            rightHolder.move(-SPEED);
        }

        if (leftHolder != null) {
            leftHolder.move(SPEED);
        }
    }

    public void onDraw(Canvas canvas) {
        if (mViewWidth == 0) {
            init();
        }

        leftHolder.draw(canvas);
        rightHolder.draw(canvas);
    }

    public void start() {
        if (mTimerHelper == null) {
            mTimerHelper = new TimerHelper();
        }
        // postInvalidate requests the redraw on the UI thread, so the tick need not run there. It
        // runs with no initial delay and then every 50 ms.
        mTimerHelper.startTimer(new TimerTask() {
            @Override
            public void run() {
                change();
                if (mView != null) {
                    mView.postInvalidate();
                }
            }
        }, 0, 50);
    }

    /**
     * Expects start to have been called first, since mTimerHelper is created only there.
     */
    public void stop() {
        mTimerHelper.stopTimer();
    }

    /**
     * <p>滑动效果的辅助类</p>
     */
    private class DrawHolder {
        private float[] mPositions;
        private int[] mColors;
        private LinearGradient shader;
        private Paint mPaint;
        private Path mPath;
        private Matrix matrix;

        public DrawHolder(int[] mColors, float[] mPositions, Path path) {
            this.mColors = mColors;
            this.mPositions = mPositions;
            mPath = path;
            mPaint = new Paint();
            mPaint.setStrokeWidth(PAINT_WIDTH);
            mPaint.setStyle(Paint.Style.STROKE);
            // The gradient spans the view's diagonal, and MIRROR tiling keeps the stroke filled
            // however far the matrix shifts it.
            shader = new LinearGradient(0, 0, mViewWidth, mViewHeight, this.mColors, this.mPositions, Shader.TileMode.MIRROR);
            matrix = new Matrix();
            mPaint.setShader(shader);
        }

        public void draw(Canvas canvas) {
            canvas.drawPath(mPath, mPaint);
        }

        public void move(int x) {
            // postTranslate accumulates, so after n ticks the shader is offset by n times x, for
            // example 10 × SPEED after ten ticks of the left holder.
            matrix.postTranslate(x, 0);
            shader.setLocalMatrix(matrix);
        }
    }
}
