/*
 * Scrolls its drawable sideways by mSpeed pixels per drawn frame, and wraps it around to the other
 * side once it leaves the view; a negative speed moves it left. Each onDraw draws one frame and
 * calls invalidate again while mAutoStart is set. The loop therefore runs until the view is
 * detached, and start() resumes it.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import net.fenrezo.app.learnrecord.R;

/**
 * 描述： 平移动画的ImageView
 */

public class TranslateImageView extends AppCompatImageView {


    /**
     * 滚动速度
     */
    private int mSpeed;

    /**
     * 起始方向
     */
    private int mStartOrientation;

    /**
     * 是否自动开始展示动画
     */
    private boolean mAutoStart = false;

    /**
     * 推拉动画时宽
     */
    private int mWidth;

    /**
     * 播放动画中资源时宽
     */
    private int mDrawableWidth;

    /**
     * 起始方向向左
     */
    public static final int START_LEFT = 0;
    /**
     * 起始方向向右
     */
    public static final int START_RIGHT = 1;

    /**
     * 当前位移距离
     */
    private float mCurrentTransX;

    private Drawable mDrawable;

    /**
     * 是否首次播放
     */
    private boolean mIsFirstAnim = true;


    public TranslateImageView(Context context) {
        this(context, null);
    }

    public TranslateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Defaults are speed 1, start from the left, and auto start on, which overrides the field's
     * false initial value.
     */
    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TranslateImageView);
        mSpeed = typedArray.getInteger(R.styleable.TranslateImageView_tiv_speed, 1);
        mStartOrientation = typedArray.getInt(R.styleable.TranslateImageView_tiv_start_gravity, START_LEFT);
        mAutoStart = typedArray.getBoolean(R.styleable.TranslateImageView_tiv_auto_start, true);
        typedArray.recycle();
    }

    /**
     * Clearing mAutoStart stops onDraw from scheduling further frames after the view is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAutoStart = false;
    }

    /**
     * super.onDraw is not called, so the image appears only through the translated draw below.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // A speed of 0, no drawable, or a zero width draws nothing and schedules no next frame,
        // and the first-frame flag stays set in those cases.
        if (mSpeed == 0) {
            return;
        }
        mDrawable = getDrawable();
        if (mDrawable == null) {
            return;
        }

        mDrawableWidth = mDrawable.getIntrinsicWidth();
        mWidth = getWidth();

        if (mWidth <= 0) {
            return;
        }

        // START_RIGHT affects only the first frame, placing the drawable flush with the right
        // edge; width 100 and drawable 40 give offset 60.
        if (mIsFirstAnim && mStartOrientation == START_RIGHT) {
            mCurrentTransX = mWidth - mDrawableWidth;
        }
        // Moving right, an offset that reaches the width jumps to minus the drawable width, so the
        // drawable re-enters from the left. Moving left, once the drawable is fully past the left
        // edge it jumps to the width. With width 100, drawable 40 and speed 2, the drawn offsets
        // run 0, 2 … 98, then -40.
        if (mSpeed > 0 && mCurrentTransX > 0 && mCurrentTransX >= mWidth) {
            mCurrentTransX = -mDrawableWidth;
        } else if (mSpeed < 0 && mCurrentTransX <= -mDrawableWidth) {
            mCurrentTransX = getWidth();
        }
        canvas.translate(mCurrentTransX, 0);

        mDrawable.draw(canvas);

        // The offset advances after drawing, so the next frame shows the new position.
        mCurrentTransX += mSpeed;

        if (mAutoStart) {
            invalidate();
        }
        mIsFirstAnim = false;
    }

    public void start() {
        mAutoStart = true;
        invalidate();
    }
}
