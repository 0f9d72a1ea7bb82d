/*
 * Replaces ImageView's drawing with its own: the drawable is centred in the padded content area
 * and rotated by an angle which, while rotation is enabled, comes from the animation clock and the
 * speed in degrees per second. onDraw invalidates itself each frame while enabled, so startRotate
 * only sets the flag and requests one draw, and after stopRotate the last angle stays.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 使用ImageView实现图片旋转；但是其只能使图片缩小，不能拉伸
 */
public class RotateImageView extends AppCompatImageView {

    private boolean mEnableAnimation;
    private int mSpeed = 30;// 30 degree per second.
    /**
     * Recomputed from absolute clock time rather than accumulated, so restarting resumes at the
     * clock's angle, not where rotation stopped.
     */
    private int mCurrentDegree = 0;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getSpeed() {
        return mSpeed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the scale type only matters through the FIT_CENTER
        // check below.
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        Rect bounds = d.getBounds();
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;

        if (w == 0 || h == 0) {
            return; // nothing to draw
        }
        if (mEnableAnimation) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            // Angle is clock milliseconds times speed over 1000: at 13,500 ms and 30 degrees per
            // second, 405 leaves 45 degrees.
            long deltaTime = time * mSpeed / 1000;
            mCurrentDegree = (int) (deltaTime % 360);
            // A negative speed gives a negative remainder; adding 360 maps, for example, -45 to
            // 315.
            if (deltaTime < 0) {
                mCurrentDegree += 360;
            }
            // Requesting another frame from inside onDraw keeps the rotation running until
            // stopRotate clears the flag.
            invalidate();
        }

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        int vwidth = getWidth() - left - right;
        int vheight = getHeight() - top - bottom;

        int saveCount = canvas.getSaveCount();
        if (getScaleType() == ImageView.ScaleType.FIT_CENTER
                && (vwidth < w || vheight < h)) {
            float scale = Math.min((float) vwidth / w, (float) vheight / h);
            canvas.scale(scale, scale, (float) vwidth / 2, (float) vheight / 2);
        }

        // Moving to the content centre, rotating, then shifting back by half the drawable size
        // turns the image about its own centre.
        canvas.translate(left + (vwidth / 2), top + (vheight / 2));
        canvas.rotate(mCurrentDegree);
        canvas.translate(-w / 2, -h / 2);
        d.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    public void setSpeed(int speed) {
        this.mSpeed = speed;
    }

    public void startRotate() {
        mEnableAnimation = true;
        this.invalidate();
    }

    public void stopRotate() {
        mEnableAnimation = false;
    }
}
