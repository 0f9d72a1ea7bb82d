/*
 * Shows a drawable that can be pinch-zoomed, double-tap zoomed, dragged, flung and dragged
 * vertically to dismiss, and animates it from a thumbnail rectangle and back. One Matrix,
 * mScaleMatrix, holds the zoom and pan. The touch handler, the scale detector, the auto-scale and
 * fling runnables and the settle-back animators all add scales or translations to it and push it
 * through setImageMatrix. Scale limits come from initScale, which needs the view size captured in
 * onGlobalLayout, so refreshScale waits for layout if no size is known yet. While the status is IN
 * or OUT, onDraw ignores that matrix and draws from a Transform built by initTransform and
 * interpolated by startTransform. Background dimming goes through updateBg to an OnAlphaChanged
 * context, and long presses, taps and dismissals go to an XLBaseContext as action strings.
 */
package net.fenrezo.android.media.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;

/**
 * The view is its own touch, scale and global-layout listener, so gesture state lives in the
 * fields below. View callbacks and the runnables this class posts read and write those fields.
 */
public class ZoomImageView extends AppCompatImageView
        implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Fraction of the view height that the vertical drag offset must pass at finger-up or cancel
     * before the view asks to close. For example, with a height of 2000 a drag offset of 401 px
     * gives 0.2005, which is enough to close.
     */
    private static final float MAX_TRANS_SCALE = 0.2f;
    /**
     * Length in milliseconds of the thumbnail-to-full and full-to-thumbnail animation run by
     * startTransform.
     */
    private static final int TRANSFORM_DURATION = 250;
    private static final int MIN_TRANS_DEST = 5;
    /**
     * Distance in pixels (3 dp) that a move must exceed, measured from the last anchor point,
     * before a press counts as a drag and the long-press flag is cleared.
     */
    private static final int TOUCH_SLOP = DisplayUtil.dip2px(3);

    /**
     * Box where the thumbnail sits. Its left and top become a canvas translation in onDraw. It is
     * the start of the IN animation and the end of the OUT animation.
     */
    private Rect mThumbRect;
    /**
     * Visible part of the thumbnail. Its top and bottom are measured against the thumbnail height
     * to give the clip pad rates.
     */
    private Rect mVisibleRect;
    /**
     * Intrinsic drawable size that initTransform records for the transform math. Both are reset to
     * 0 on detach.
     */
    private int mBitmapWidth, mBitmapHeight;
    /**
     * How far a single-finger drag has pushed the image past its pannable range. offsetY drives
     * the dismiss ratio and the background fade. moveToOldPosition animates both back to zero, and
     * a nonzero value locks that axis for a fling.
     */
    private float offsetY = 0, offsetX = 0;
    /**
     * Last background alpha (0..255) sent through updateBg. alphaTo compares against it to detect
     * outside changes, and an OUT animation starts from it.
     */
    private int alpha = 255;

    private ScaleGestureDetector mScaleGestureDetector;
    private Matrix mScaleMatrix;
    /**
     * Set together in initScale from the fit scale. With an initial scale of 0.5 they become max
     * 2, mid 1.25, min 0.125 and max-over 10. A pinch may go up to max-over, and resetScale then
     * pulls the scale back to max.
     */
    private float mMaxScale, mMidScale, mMinScale, mInitScale, mMaxOverScale;
    /**
     * View size captured on each layout pass. It stays 0 until the first layout, which is how
     * refreshScale knows to wait.
     */
    private int mImageWidth, mImageHeight;
    /**
     * Pointer count of the previous event. When the count changes, the drag anchor is reset so the
     * jump in the finger centroid is not applied as a drag.
     */
    private int mLastPointerCount;
    private float mLastX;
    private float mLastY;

    /**
     * Set once a drag has actually translated the image. It blocks the single-tap close and makes
     * checkViewPagerScroll keep the touch stream.
     */
    private boolean isMoved;

    private FlingRunnable mFlingRunnable;
    /**
     * True while an AutoScaleRunnable is stepping. Double taps are ignored during that time.
     */
    private boolean isAutoScale;
    private GestureDetector mGestureDetector;


    /**
     * Held weakly. Each use checks get() and does nothing when it is null.
     */
    private WeakReference<XLBaseContext> mIPreviewControlRef;

    private WeakReference<OnAlphaChanged> mOnAlphaChangedRef;

    /**
     * Set by every move event. It is cleared on down and when the pointer count changes, and it
     * decides whether finger-up starts a fling.
     */
    private boolean isCanDrag;

    private VelocityTracker mVelocityTracker;
    /**
     * Set by refreshScale when no view size is known yet, and consumed by the next onGlobalLayout.
     */
    private boolean mIsNeedRefreshScale;
    private boolean mIsLongPress = false;
    private boolean mIsActionDownHappen;
    private boolean mIsScaling;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ImageView only applies the image matrix in MATRIX scale type, so every setImageMatrix
        // call depends on this line.
        setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        mScaleMatrix = new Matrix();
        setOnTouchListener(this);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isAutoScale) {
                    return true;
                }
                float x = e.getX();
                float y = e.getY();
                // Zoomed past the fit scale goes back to fit, otherwise the view zooms to the mid
                // scale around the tap point. For example, with an initial scale of 0.5 and a
                // current scale of 0.5, the target becomes 1.25.
                float targetScale = getScale() > mInitScale ? mInitScale : mMidScale;
                mAction = new AutoScaleRunnable(targetScale, x, y);
                post(mAction);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mIsLongPress = true;
                requestShowContextMenu();
            }

            // Fires only for a tap that did not become a double tap. A drag since the last down or
            // scale begin suppresses the close.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!isMoved) {
                    closeImmediate();
                }
                return true;
            }
        });

        // If the context does not implement the interface, the reference stays null and the
        // related actions do nothing.
        if (context instanceof XLBaseContext) {
            mIPreviewControlRef = new WeakReference<>((XLBaseContext) context);
        }

        if (context instanceof OnAlphaChanged) {
            mOnAlphaChangedRef = new WeakReference<>(((OnAlphaChanged) context));
        }

    }

    public interface OnAlphaChanged {
        void onAlphaChanged(float alpha);
    }

    public interface TransformListener {
        void onTransformComplete(Status status);
    }

    public enum Status {
        IN,
        OUT,
        NORMAL
    }

    /**
     * True from a long press until finger-up, cancel, or a move past TOUCH_SLOP.
     */
    public boolean getLongPressState() {
        return mIsLongPress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keeps mImageWidth and mImageHeight current on every layout. The listener is removed
        // again in onDetachedFromWindow.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Most recently posted auto-scale runnable, kept so that detach can remove it from the queue.
     */
    private AutoScaleRunnable mAction;

    /**
     * Clearing the three transforms makes the next IN or OUT draw rebuild them from the new
     * rectangle.
     */
    public void setThumbRect(Rect thumbRect) {
        mThumbRect = thumbRect;
        mAnimTransform = null;
        mEndTransform = null;
        mStartTransform = null;
    }

    public void setVisibleRect(Rect visibleRect) {
        mVisibleRect = visibleRect;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops every posted runnable and animator and drops cached sizes and transforms, so a
        // reattach starts from scratch.
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);

        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

        if (mAction != null) {
            removeCallbacks(mAction);
        }

        // Removes a pending fling runnable so it does not touch the matrix after detach.
        if (mFlingRunnable != null) {
            removeCallbacks(mFlingRunnable);
        }
        mBitmapWidth = 0;
        mBitmapHeight = 0;
        mAnimTransform = null;
        mEndTransform = null;
        mStartTransform = null;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * Set by transformIn and transformOut, so the animator starts from onDraw. That way
     * initTransform has already run with a nonzero size.
     */
    private boolean mIsStartTransform;
    /**
     * Live, interpolated state that onDraw paints during IN and OUT. The start and end transforms
     * are its fixed endpoints.
     */
    private Transform mAnimTransform;
    private Transform mStartTransform, mEndTransform;
    private ValueAnimator mAnimator;
    /**
     * IN while entering and OUT while leaving. NORMAL means plain matrix drawing through
     * super.onDraw.
     */
    private Status mStatus = Status.NORMAL;
    private TransformListener mTransformListener;
    private ValueAnimator inAlphaBgAnimator;
    /**
     * Reused on every transform frame to avoid allocating in onDraw.
     */
    private Matrix mTransformMatrix = new Matrix();


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }

        // During a transform the drawable is painted by hand. Transforms are built lazily here
        // because a size may be unknown when transformIn is called.
        if (mStatus == Status.IN || mStatus == Status.OUT) {
            if (mStartTransform == null || mEndTransform == null || mAnimTransform == null) {
                initTransform();
            }

            if (mAnimTransform == null) {
                super.onDraw(canvas);
                return;
            }

            updateBg(mAnimTransform.alpha);
            int saveCount = canvas.save();
            // The drawable is scaled, then centred inside the animated box. For example, a bitmap
            // 1000 wide at scale 0.2 becomes 200 wide; in a box 150 wide dx is -25, cropping 25 px
            // per side like a centre crop.
            mTransformMatrix.setScale(mAnimTransform.scale, mAnimTransform.scale);
            float dx = -(mBitmapWidth * mAnimTransform.scale - mAnimTransform.width) / 2;
            float dy = -(mBitmapHeight * mAnimTransform.scale - mAnimTransform.height) / 2;
            mTransformMatrix.postTranslate(dx, dy);
            canvas.translate(mAnimTransform.left, mAnimTransform.top);

            // Pad rates are fractions of the current box height. For example, height 300 with
            // topPadRate 0.1 clips from y=30, so only the visible part of the thumbnail shows.
            float top = 0;
            if (mAnimTransform.topPadRate > 0) {
                top = mAnimTransform.topPadRate * mAnimTransform.height;
            }

            float bottom = mAnimTransform.height;
            if (mAnimTransform.bottomPadRate > 0) {
                bottom = mAnimTransform.height - mAnimTransform.bottomPadRate * mAnimTransform.height;
            }

            canvas.clipRect(0, top, mAnimTransform.width, bottom);
            canvas.concat(mTransformMatrix);
            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);

            // The animator starts only after a frame has been drawn with the transforms built. The
            // flag is cleared inside startTransform, so this runs once.
            if (mIsStartTransform) {
                startTransform();
            }
            return;
        }

        super.onDraw(canvas);
    }

    @Override
    public void onGlobalLayout() {
        mImageWidth = getWidth();
        mImageHeight = getHeight();
        // Deferred from refreshScale, which was called before any layout size existed.
        if (mIsNeedRefreshScale) {
            mIsNeedRefreshScale = false;
            initScale();
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        float scaledScale = getScale();
        if (getDrawable() == null) {
            return true;
        }
        // The factor is applied only when it grows the image while below the over-scale limit, or
        // shrinks it while above the minimum. Otherwise the pinch frame is ignored.
        if ((scaledScale * scale < mMaxOverScale && scale > 1.0f) || (scaledScale * scale > mMinScale && scale < 1.0f)) {
            // Clamps to the limit. For example, at current scale 9.9 with a limit of 10 and factor
            // 1.05, the product 10.395 exceeds 10.01, so the factor becomes 10/9.9 ≈ 1.0101.
            if (scaledScale * scale > mMaxOverScale + 0.01f) {
                scale = mMaxOverScale / scaledScale;
            }
            if (scaledScale * scale < mMinScale + 0.01f) {
                scale = mMinScale / scaledScale;
            }
            mScaleMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
            checkBorderAndCenterWhenScale();
            setImageMatrix(mScaleMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Pinching discards any drag offset, so a scale gesture can never end in the vertical-drag
        // close.
        mIsScaling = true;
        resetMove();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mIsScaling = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false hands the event to the view's normal handling while the raw-data tag
        // holds false.
        if (!isRawDataLoaded()) {
            return false;
        }

        if (mBeingFinish) {
            return false;
        }

        // When the gesture detector reports the event handled, the scale detector and the drag
        // code below are skipped for that event.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        mScaleGestureDetector.onTouchEvent(event);

        // Averages all pointers into one centroid, so two-finger movement pans by the midpoint.
        // For example, fingers at x 100 and 300 give 200.
        float currentX = 0, currentY = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            currentX += event.getX(i);
            currentY += event.getY(i);
        }
        currentX /= pointerCount;
        currentY /= pointerCount;
        if (mLastPointerCount != pointerCount) {
            isCanDrag = false;
            mLastX = currentX;
            mLastY = currentY;
        }

        mLastPointerCount = pointerCount;
        RectF rectF = getMatrixRectF();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new tracker for each gesture. Any running fling stops so the finger takes over
                // the matrix at once.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                }
                mVelocityTracker = VelocityTracker.obtain();
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                }

                if (mFlingRunnable != null) {
                    mFlingRunnable.cancelFling();
                    mFlingRunnable = null;
                }

                isCanDrag = false;
                mIsActionDownHappen = true;
                resetMove();
                // Takes the stream from the parent at first. checkViewPagerScroll may hand it back
                // on the first move.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                // Pulls the scale back into the range from the fit scale to mMaxScale. Then the
                // view either closes after a far vertical drag, or settles the offsets back and
                // flings.
                resetScale();
                mIsLongPress = false;
                if (offsetRatio() > MAX_TRANS_SCALE) {
                    closeImmediate();
                } else {
                    moveToOldPosition();

                    if (isCanDrag) {
                        if (mVelocityTracker != null) {
                            mVelocityTracker.addMovement(event);
                            mVelocityTracker.computeCurrentVelocity(1000);
                            float vX = mVelocityTracker.getXVelocity();
                            float vY = mVelocityTracker.getYVelocity();
                            mFlingRunnable = new FlingRunnable(getContext());
                            // Velocities are negated because the Scroller position is the negated
                            // image left and top. A finger moving right (vX > 0) lowers the scroll
                            // x, which moves the image right.
                            mFlingRunnable.fling(mImageWidth, mImageHeight, (int) -vX, (int) -vY);
                            post(mFlingRunnable);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                isCanDrag = true;

                float dx = currentX - mLastX;
                float dy = currentY - mLastY;

                if (mIsActionDownHappen && isMoveAction(dx, dy)) {
                    mIsActionDownHappen = false;
                    mIsLongPress = false;
                }

                // Called on every move because it also sets whether the parent may intercept. Its
                // result feeds the isCanTran test below.
                boolean checkViewPagerScroll = checkViewPagerScroll(rectF, dx);

                if (getDrawable() != null) {
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(event);
                    }
                    // A move translates only with one finger and a nonzero delta. It also needs
                    // either an ongoing drag, an image that can still pan sideways in the view, or
                    // a mostly vertical motion of more than 5 px.
                    boolean isCanTran = event.getPointerCount() == 1
                            && (dx != 0 || dy != 0)
                            && (isMoved || checkViewPagerScroll || (Math.abs(dx) < Math.abs(dy) && Math.abs(dy) > 5));

                    if (!isCanTran) {
                        dx = 0;
                        dy = 0;
                    } else {
                        // Damp the drag when the image cannot scroll further in that direction
                        boolean isPositiveOut = dx > 0 && rectF.left + dx >= 0;
                        boolean isNegativeOut = dx < 0 && rectF.right + dx <= mImageWidth;
                        // A drag into empty space moves at 60 percent of the finger. For example,
                        // dx 10 becomes 6.
                        if (Float.compare(rectF.width(), mImageWidth) <= 0 || isPositiveOut || isNegativeOut) {
                            dx *= 0.6;
                        }
                        // Records how far the image sits past its pannable edge. If it fits the
                        // width, the whole dx accumulates. If its left edge is already inside, for
                        // example at 20 with dx 6, offsetX becomes 26. If it still covers the
                        // view, offsetX is 0.
                        if ((int) rectF.width() <= mImageWidth) {
                            offsetX += dx;
                        } else if (rectF.left > 0) {
                            offsetX = rectF.left + dx;
                        } else if (rectF.right < mImageWidth) {
                            offsetX = rectF.right - mImageWidth + dx;
                        } else {
                            offsetX = 0;
                        }

                        if ((int) rectF.height() <= mImageHeight) {
                            offsetY += dy;
                        } else if (rectF.top > 0) {
                            offsetY = rectF.top + dy;
                        } else if (rectF.bottom < mImageHeight) {
                            offsetY = rectF.bottom - mImageHeight + dy;
                        } else {
                            offsetY = 0;
                        }
                        // The background fades as the vertical offset grows. A ratio of 0.5 gives
                        // (1 - 0.3) * 255, which is 178 after the int cast.
                        updateBg((int) ((1 - offsetRatio() * 0.6f) * 255));
                        isMoved = true;
                    }
                }
                // Runs even when the deltas were zeroed, so the anchor below still advances and
                // the next delta is measured from here.
                mScaleMatrix.postTranslate(dx, dy);
                setImageMatrix(mScaleMatrix);
                mLastX = currentX;
                mLastY = currentY;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Same as finger-up, but without a fling, since the gesture was taken away.
                resetScale();
                mIsLongPress = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                if (offsetRatio() > MAX_TRANS_SCALE) {
                    closeImmediate();
                } else {
                    moveToOldPosition();
                }

                break;
            default:
                break;
        }

        return true;
    }

    // A missing or non-boolean tag counts as loaded
    private boolean isRawDataLoaded() {
        return getTag(R.id.media_zoom_image_raw_data_state) == null
                || !(getTag(R.id.media_zoom_image_raw_data_state) instanceof Boolean)
                || (Boolean) getTag(R.id.media_zoom_image_raw_data_state);
    }

    private boolean isMoveAction(float dx, float dy) {
        // Straight-line distance from the last anchor. For example, dx 3 and dy 4 give 5, which is
        // then compared with TOUCH_SLOP.
        return Math.sqrt(dx * dx + dy * dy) > TOUCH_SLOP;
    }

    /**
     * Decides whether this view keeps the touch stream and tells the parent to match. The checks
     * run in order: an ongoing drag keeps it; an image no larger than the view in both directions
     * releases it; a pinch keeps it; a right drag with the left edge at or inside 0, or a left
     * drag with the right edge at or inside the width, releases it. Anything else keeps it.
     */
    private boolean checkViewPagerScroll(RectF rectF, float drawableTransX) {
        if (isMoved) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        boolean needPidParentTouch = rectF.width() > mImageWidth + 0.01f || rectF.height() > mImageHeight + 0.01f;
        if (!needPidParentTouch) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }

        if (mIsScaling) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        if (drawableTransX > 0 && (int) rectF.left >= 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }

        if (drawableTransX < 0 && (int) rectF.right <= mImageWidth) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }

        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        mScaleMatrix.getValues(values);
        // Reads only the x scale. Every postScale in this class uses equal x and y factors, so
        // this is the uniform zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * On an axis where the image covers the view, any gap at an edge is pulled closed. On an axis
     * where it is smaller, it is centred. For example, view width 1000 and image width 600 with
     * right edge 700 gives dx = 500 - 700 + 300 = 100, moving left from 100 to 200.
     */
    private void checkBorderAndCenterWhenScale() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = getMatrixRectF();
        float dx = 0;
        float dy = 0;
        if (rect.width() >= mImageWidth) {
            float left = rect.left > 0 ? -rect.left : 0;
            dx = left;
            if (rect.right < mImageWidth) {
                dx = mImageWidth - rect.right;
            }
        }
        if (rect.height() >= mImageHeight) {
            dy = rect.top > 0 ? -rect.top : 0;
            if (rect.bottom < mImageHeight) {
                dy = mImageHeight - rect.bottom;
            }
        }

        if (rect.width() < mImageWidth) {
            dx = mImageWidth / 2f - rect.right + rect.width() / 2f;
        }
        if (rect.height() < mImageHeight) {
            dy = mImageHeight / 2f - rect.bottom + rect.height() / 2f;
        }
        mScaleMatrix.postTranslate(dx, dy);
    }

    /**
     * Drawable bounds mapped through the current matrix, in view coordinates. With no drawable it
     * returns an empty rectangle at the origin.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = mScaleMatrix;
        RectF rectF = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rectF.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * Call after a new drawable is set. Before the first layout the work is deferred to
     * onGlobalLayout.
     */
    public void refreshScale() {
        if (mImageWidth == 0) {
            mIsNeedRefreshScale = true;
        } else {
            initScale();
        }
    }

    /**
     * Expects a drawable to be set. If both sides are smaller or both are larger, it fits by the
     * smaller ratio. If only one side is larger, it fits that side; otherwise the scale stays 1.
     * For example, a 2160x1000 drawable in a 1080x1920 view is only too wide, so the scale is 0.5.
     */
    private void initScale() {
        Drawable drawable = getDrawable();
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        float scale = 1.0f;

        if ((dw < mImageWidth && dh < mImageHeight)
                || (dw > mImageWidth && dh > mImageHeight)) {
            scale = Math.min(mImageWidth * 1.0f / dw, mImageHeight * 1.0f / dh);
        } else if (dh > mImageHeight) {
            scale = mImageHeight * 1.0f / dh;
        } else if (dw > mImageWidth) {
            scale = mImageWidth * 1.0f / dw;
        }

        // Centres the drawable at its natural size, then scales about the view centre, so it stays
        // centred at the fit scale.
        int dx = mImageWidth / 2 - dw / 2;
        int dy = mImageHeight / 2 - dh / 2;
        mScaleMatrix.reset();
        mScaleMatrix.postTranslate(dx, dy);
        mScaleMatrix.postScale(scale, scale, mImageWidth / 2, mImageHeight / 2);
        setImageMatrix(mScaleMatrix);

        // Every limit is a multiple of this fit scale, so the limits change whenever a new
        // drawable or view size is applied.
        mInitScale = scale;
        mMaxScale = scale * 4;
        mMidScale = scale * 2.5f;
        mMinScale = scale / 4;
        mMaxOverScale = mMaxScale * 5;
    }

    private void resetScale() {
        // Zeroing the count makes the next event re-anchor the drag point.
        mLastPointerCount = 0;
        // Each correction is animated about the view centre. Only one of the two branches can
        // apply, because the fit scale is below mMaxScale.
        if (getScale() < mInitScale) {
            post(mAction = new AutoScaleRunnable(mInitScale, mImageWidth / 2, mImageHeight / 2));
        }
        if (getScale() > mMaxScale) {
            post(mAction = new AutoScaleRunnable(mMaxScale, mImageWidth / 2, mImageHeight / 2));
        }
    }

    /**
     * Steps the zoom by 7 percent every 16 ms toward the target, then applies an exact correction.
     * For example, going from 0.5 to 1.25 takes 14 steps to reach about 1.289, and a final factor
     * of 1.25/1.289 lands on the target.
     */
    private class AutoScaleRunnable implements Runnable {

        private final float BIGGER = 1.07f;
        private final float SMALLER = 0.93f;
        private float mTargetScale;
        private float tempScale;
        private float x, y;

        public AutoScaleRunnable(float targetScale, float x, float y) {
            this.mTargetScale = targetScale;
            this.x = x;
            this.y = y;
            // The direction is fixed from the scale at construction, so the runnable always moves
            // one way.
            if (getScale() < mTargetScale) {
                tempScale = BIGGER;
            }
            if (getScale() > mTargetScale) {
                tempScale = SMALLER;
            }
        }

        @Override
        public void run() {
            isAutoScale = true;
            mScaleMatrix.postScale(tempScale, tempScale, x, y);
            checkBorderAndCenterWhenScale();
            setImageMatrix(mScaleMatrix);

            float currentScale = getScale();
            if ((tempScale > 1.0f && currentScale < mTargetScale)
                    || (tempScale < 1.0f && currentScale > mTargetScale)) {
                // Reposts itself until the scale reaches or passes the target.
                postDelayed(this, 16);
            } else {
                float deltaScale = mTargetScale / currentScale;
                mScaleMatrix.postScale(deltaScale, deltaScale, x, y);
                checkBorderAndCenterWhenScale();
                setImageMatrix(mScaleMatrix);
                isAutoScale = false;
            }
        }
    }

    /**
     * Animates the background alpha for at least 300 ms, or 1.8 ms per step if that is longer. For
     * example, 0 to 75 takes 300 ms and 0 to 255 takes 459 ms. It replaces any fade already
     * running.
     */
    private void alphaTo(int start, int end) {
        if (start != end) {
            stopInAlphaBgAnimator();
            ValueAnimator alphaAnimator = ValueAnimator.ofInt(start, end);
            alphaAnimator.setDuration(Math.max(300, (int) (Math.abs(end - start) * 1.8)));
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                int lastAlpha = -1;
                boolean begin = false;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // From the second frame on, if another writer changed alpha since this fade's
                    // last value (for example a drag calling updateBg), the fade cancels itself.
                    if (begin && alpha != lastAlpha) {
                        animation.cancel();
                        return;
                    }
                    begin = true;
                    lastAlpha = value;
                    updateBg(value);
                }
            });
            alphaAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    inAlphaBgAnimator = null;
                }
            });
            inAlphaBgAnimator = alphaAnimator;
            inAlphaBgAnimator.start();
        }
    }

    /**
     * Stores the value and forwards it as a 0..1 fraction. For example, 178 becomes about 0.698.
     */
    private void updateBg(int alphaInt) {
        alpha = alphaInt;
        if (mOnAlphaChangedRef != null && mOnAlphaChangedRef.get() != null) {
            mOnAlphaChangedRef.get().onAlphaChanged(alphaInt / 255f);
        }
    }

    /**
     * Snapshot of the painted box position and size, its clip pad rates, the background alpha and
     * the drawable scale. startTransform interpolates every field.
     */
    private static class Transform implements Cloneable {
        float left, top, width, height;
        float topPadRate = 0, bottomPadRate = 0;
        int alpha;
        float scale;

        @Override
        protected Transform clone() {
            Transform newTs;
            try {
                newTs = (Transform) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                newTs = new Transform();
                newTs.left = left;
                newTs.top = top;
                newTs.width = width;
                newTs.height = height;
                newTs.alpha = alpha;
                newTs.scale = scale;
            } catch (ClassCastException e) {
                e.printStackTrace();
                newTs = new Transform();
                newTs.left = left;
                newTs.top = top;
                newTs.width = width;
                newTs.height = height;
                newTs.alpha = alpha;
                newTs.scale = scale;
            }
            return newTs;
        }
    }

    /**
     * IN runs from the thumbnail to the fitted frame. OUT runs from the end transform to the
     * thumbnail with the background going from the current alpha to 0. Each frame writes the
     * interpolated values into mAnimTransform and redraws.
     */
    private void startTransform() {
        mIsStartTransform = false;
        if (mAnimTransform == null) {
            return;
        }
        Transform startTs, endTs;
        if (mStatus == Status.IN) {
            startTs = mStartTransform;
            endTs = mEndTransform;
        } else if (mStatus == Status.OUT) {
            startTs = mEndTransform;
            // OUT writes these alphas into the stored start and end transforms themselves, not
            // into copies.
            startTs.alpha = alpha;
            endTs = mStartTransform;
            endTs.alpha = 0;
        } else {
            return;
        }
        // Any background fade from transformIn stops, because the transform animation now drives
        // the background through onDraw.
        stopInAlphaBgAnimator();
        mAnimator = new ValueAnimator();
        mAnimator.setDuration(TRANSFORM_DURATION);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("animScale", startTs.scale, endTs.scale);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofInt("animAlpha", startTs.alpha, endTs.alpha);

        PropertyValuesHolder left = PropertyValuesHolder.ofFloat("animLeft", startTs.left, endTs.left);
        PropertyValuesHolder top = PropertyValuesHolder.ofFloat("animTop", startTs.top, endTs.top);
        PropertyValuesHolder width = PropertyValuesHolder.ofFloat("animWidth", startTs.width, endTs.width);
        PropertyValuesHolder height = PropertyValuesHolder.ofFloat("animHeight", startTs.height, endTs.height);

        PropertyValuesHolder topPad = PropertyValuesHolder.ofFloat("animTopPad", startTs.topPadRate, endTs.topPadRate);
        PropertyValuesHolder bottomPad = PropertyValuesHolder.ofFloat("animBottomPad", startTs.bottomPadRate, endTs.bottomPadRate);

        mAnimator.setValues(scale, alpha, left, top, width, height, topPad, bottomPad);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimTransform.alpha = (int) animation.getAnimatedValue("animAlpha");
                mAnimTransform.scale = (float) animation.getAnimatedValue("animScale");

                mAnimTransform.left = (float) animation.getAnimatedValue("animLeft");
                mAnimTransform.top = (float) animation.getAnimatedValue("animTop");
                mAnimTransform.width = (float) animation.getAnimatedValue("animWidth");
                mAnimTransform.height = (float) animation.getAnimatedValue("animHeight");

                mAnimTransform.topPadRate = (float) animation.getAnimatedValue("animTopPad");
                mAnimTransform.bottomPadRate = (float) animation.getAnimatedValue("animBottomPad");

                invalidate();
            }
        });
        // Captured now, so the listener reports the direction this animation ran even if mStatus
        // changes later.
        final Status exeStatus = mStatus;
        mAnimator.addListener(new AnimatorListenerAdapter() {

            boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animators call onAnimationEnd after a cancel too, so the listener hears every
                // end. Only an IN that finished normally switches to matrix drawing with a full
                // background.
                if (mTransformListener != null) {
                    mTransformListener.onTransformComplete(exeStatus);
                }
                if (!canceled) {
                    if (mStatus == Status.IN) {
                        mStatus = Status.NORMAL;
                        updateBg(255);
                    }
                }
            }
        });
        mAnimator.start();
    }

    private void stopInAlphaBgAnimator() {
        if (inAlphaBgAnimator != null) {
            inAlphaBgAnimator.cancel();
            inAlphaBgAnimator = null;
        }
    }

    /**
     * Builds both endpoints from the view and drawable sizes. Without a drawable or a view size it
     * returns early, so onDraw keeps trying on each frame. The start scale uses the larger
     * thumbnail ratio, so it covers the thumbnail.
     */
    private void initTransform() {
        if (getDrawable() == null) {
            return;
        }
        if (mStartTransform != null && mEndTransform != null && mAnimTransform != null) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        mBitmapWidth = getDrawable().getIntrinsicWidth();
        mBitmapHeight = getDrawable().getIntrinsicHeight();

        mStartTransform = new Transform();
        mStartTransform.alpha = alpha;
        if (mThumbRect == null) {
            mThumbRect = new Rect();
        }
        mStartTransform.left = mThumbRect.left;
        mStartTransform.top = mThumbRect.top;
        mStartTransform.width = mThumbRect.width();
        mStartTransform.height = mThumbRect.height();

        float startRateX = mThumbRect.width() / (float) mBitmapWidth;
        float startRateY = mThumbRect.height() / (float) mBitmapHeight;

        mStartTransform.scale = startRateX > startRateY ? startRateX : startRateY;

        float realRateX = (float) getWidth() / (float) mBitmapWidth;
        float realRationY = (float) getHeight() / (float) mBitmapHeight;

        mEndTransform = new Transform();
        // The end scale uses the smaller view ratio, so it fits. For example, a 1000x2000 bitmap
        // in a 1080x1920 view gives 0.96, a 960x1920 box, left 60 and top 0.
        mEndTransform.scale = realRateX < realRationY ? realRateX : realRationY;
        mEndTransform.alpha = 255;

        int realWidth = (int) (mBitmapWidth * mEndTransform.scale);
        int realHeight = (int) (mBitmapHeight * mEndTransform.scale);

        mEndTransform.left = (getWidth() - realWidth) / 2f;
        mEndTransform.top = (getHeight() - realHeight) / 2f;
        mEndTransform.width = realWidth;
        mEndTransform.height = realHeight;

        // For example, thumbnail height 300 with a visible top of 30 and a visible bottom of 270
        // gives both pad rates as 0.1.
        if (mVisibleRect != null && mStartTransform.height != 0) {
            if (mVisibleRect.top > 0) {
                mStartTransform.topPadRate = mVisibleRect.top * 1f / mStartTransform.height;
            }

            if (mVisibleRect.bottom < mStartTransform.height) {
                mStartTransform.bottomPadRate = (mStartTransform.height - mVisibleRect.bottom) * 1f / mStartTransform.height;
            }
        }

        // The animated copy starts where the next animation begins, which is the thumbnail for IN
        // and the fitted frame otherwise.
        if (mStatus == Status.IN) {
            mAnimTransform = mStartTransform.clone();
        } else {
            mAnimTransform = mEndTransform.clone();
        }
    }

    /**
     * Prepares OUT to begin where the image is now. A running transform is cancelled and its
     * current frame is reused. Otherwise the end transform is rebuilt from the matrix-mapped
     * bitmap bounds and the current zoom, so a zoomed or panned image shrinks from its actual
     * spot.
     */
    private void offsetEndTransform() {
        Transform oldTransform = null;
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
            mAnimator = null;
            oldTransform = mAnimTransform;
        }

        if (oldTransform == null) {
            initTransform();
            oldTransform = mEndTransform;
            if (oldTransform == null) {
                return;
            }

            RectF rectF = new RectF(0f, 0f, mBitmapWidth, mBitmapHeight);
            mScaleMatrix.mapRect(rectF);
            oldTransform.left = rectF.left;
            oldTransform.top = rectF.top;
            oldTransform.width = rectF.width();
            oldTransform.height = rectF.height();
            oldTransform.scale = getScale();
        }

        oldTransform.alpha = alpha;
        // Two separate clones let the animated copy change while the endpoint stays fixed.
        mEndTransform = oldTransform.clone();
        mAnimTransform = oldTransform.clone();
    }

    public void transformIn() {
        mIsStartTransform = true;
        mStatus = Status.IN;
        // Fades the background part way in while the thumbnail grows. startTransform stops this
        // fade once the animator starts.
        alphaTo(0, 75);
        invalidate();
    }

    public void transformInCancel() {
        // Takes effect only before the animator has started, while the start flag is still set.
        // The view then drops to matrix drawing and fades the background to full.
        if (mIsStartTransform) {
            mIsStartTransform = false;
            mStatus = Status.NORMAL;
            alphaTo(alpha, 255);
        }
    }

    /**
     * Set by transformOut. From then on, onTouch returns false for every event.
     */
    private boolean mBeingFinish = false;


    public void transformOut(TransformListener listener) {
        mBeingFinish = true;
        // With nothing to animate, it reports completion at once, so the caller can continue.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            if (listener != null) {
                listener.onTransformComplete(Status.OUT);
            }
            return;
        }
        setTransformListener(listener);
        offsetEndTransform();
        mIsStartTransform = true;
        mStatus = Status.OUT;
        invalidate();
    }

    public void setTransformListener(TransformListener transformListener) {
        mTransformListener = transformListener;
    }

    private float offsetRatio() {
        // Returns 0 before layout or when there is no vertical offset, which also avoids dividing
        // by zero.
        if (offsetY == 0 || mImageHeight == 0) {
            return 0;
        }
        return Math.abs(offsetY / mImageHeight);
    }

    public void setUrl(String url) {
        ImageManager.loadDrawable(getContext(), url, new ILoadingCallback() {
            @Override
            public void onSuccess(final Drawable drawable, Bitmap bitmap) {
                setScaleType(ScaleType.MATRIX);
                setImageDrawable(drawable);
                refreshScale();
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void requestShowContextMenu() {
        if (mIPreviewControlRef == null || mIPreviewControlRef.get() == null) {
            return;
        }
        // Passes this view with the action string. Nothing happens without a matching context.
        mIPreviewControlRef.get().doAction("ACTION_SHOW_MENU_IMMEDIATE", ZoomImageView.this);
    }

    private void closeImmediate() {
        if (mIPreviewControlRef == null || mIPreviewControlRef.get() == null) {
            return;
        }
        mIPreviewControlRef.get().doAction("ACTION_CLOSE_IMMEDIATE", ZoomImageView.this);
    }

    private void resetMove() {
        offsetY = 0;
        offsetX = 0;
        isMoved = false;
    }

    /**
     * Animates the drag offsets back to zero and the background back to 255 over 300 ms. Each
     * frame posts only the change since the previous frame. It returns false and starts nothing
     * when there is no offset.
     */
    private boolean moveToOldPosition() {
        if (offsetX == 0 && offsetY == 0) {
            return false;
        }

        List<Animator> animatorList = new ArrayList<>(3);
        if (offsetX != 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(offsetX, 0);
            animatorList.add(animator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                float start = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // The first frame only records its value, because start begins at 0. For
                    // example, with offsetY 100, frame values 100 and then 90 translate the image
                    // by -10.
                    if (start != 0) {
                        mScaleMatrix.postTranslate(value - start, 0);
                        setImageMatrix(mScaleMatrix);
                    }
                    start = value;
                }

            });
        }
        if (offsetY != 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(offsetY, 0);
            animatorList.add(animator);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                float start = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (start != 0) {
                        mScaleMatrix.postTranslate(0, value - start);
                        setImageMatrix(mScaleMatrix);
                    }
                    start = value;
                }
            });
        }

        if (alpha != 255) {
            ValueAnimator animator = ValueAnimator.ofInt(alpha, 255);
            animatorList.add(animator);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    updateBg(value);
                }
            });
        }

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(animatorList);
        set.start();
        return true;
    }

    /**
     * Drives a Scroller in scroll coordinates, where the position is the negated image left and
     * top, and applies each step to the matrix.
     */
    private class FlingRunnable implements Runnable {
        private Scroller mScroller;
        private int mCurrentX, mCurrentY;

        public FlingRunnable(Context context) {
            mScroller = new Scroller(context);
        }

        private void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rectF = getMatrixRectF();
            if (rectF == null) {
                return;
            }

            final int startX = Math.round(-rectF.left);
            final int minX, maxX, minY, maxY;
            // An axis flings only when it has no overscroll offset and the image is larger than
            // the view. For example, width 2000 in a 1000 view gives the range 0 to 1000.
            // Otherwise min equals max, which locks that axis.
            if (Float.compare(offsetX, 0) == 0 && !(rectF.width() <= viewWidth)) {
                minX = 0;
                maxX = Math.round(rectF.width() - viewWidth);
            } else {
                minX = startX;
                maxX = startX;
            }

            final int startY = Math.round(-rectF.top);
            if (Float.compare(offsetY, 0) == 0 && !(rectF.height() <= viewHeight)) {
                minY = 0;
                maxY = Math.round(rectF.height() - viewHeight);
            } else {
                minY = startY;
                maxY = startY;
            }
            mCurrentX = startX;
            mCurrentY = startY;

            // If no axis has a range, the Scroller stays finished, and run only restores the
            // background.
            if (minX != maxX || minY != maxY) {
                mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
            }
        }

        public void cancelFling() {
            mScroller.forceFinished(true);
        }

        @Override
        public void run() {
            if (mScroller.isFinished()) {
                updateBg(255);
                return;
            }

            if (mScroller.computeScrollOffset()) {
                final int newX = mScroller.getCurrX();
                final int newY = mScroller.getCurrY();
                // The scroll position moves opposite to the image, so the change in scroll is
                // subtracted.
                mScaleMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                setImageMatrix(mScaleMatrix);

                mCurrentX = newX;
                mCurrentY = newY;
                postDelayed(this, 16);
            } else {
                updateBg(255);
            }
        }
    }


}
