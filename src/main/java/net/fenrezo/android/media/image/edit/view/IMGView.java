/*
 * A custom view that draws a bitmap under one matrix: a fit-to-view scale times a user zoom,
 * centred, plus a pan. Each draw and touch rebuilds that matrix and its inverse, then maps touch
 * points into image coordinates. ACTION_DOWN picks the gesture: drag the topmost sticker under the
 * finger, start a stroke in DOODLE mode, or else pan and pinch-zoom. Sticker drags post
 * IMGTextOpeEvent on the event bus, strokes and lifts call the IMGActionListener, and saveBitmap
 * redraws the same layers unframed onto a copy at the image's size.
 */
package net.fenrezo.android.media.image.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.media.image.edit.core.IMGMode;
import net.fenrezo.android.media.image.edit.core.IMGPath;
import net.fenrezo.android.media.image.edit.core.IMGText;
import net.fenrezo.android.media.image.edit.event.IMGTextOpeEvent;

/**
 * Shows an image fitted into the view with doodle strokes and text stickers over it. In DOODLE mode a finger
 * draws; otherwise it moves and zooms the image. A text sticker is dragged in any mode, and let go over the
 * bottom (trash) area it is deleted. Strokes and stickers are kept in the image's coordinates, so saveBitmap
 * draws them onto the image at its own size.
 */
public class IMGView extends View {

    private IMGMode mMode = IMGMode.NONE;
    private Bitmap mImage;
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private float mMaxScaleFactor = 4f;
    /**
     * User zoom on top of the fit scale; onScale keeps it between 1 (whole image) and
     * mMaxScaleFactor.
     */
    private float mUserScale = 1f;
    /**
     * Pan offset in screen pixels, added after centring, so it is not scaled by the zoom.
     */
    private float mTransX;
    private float mTransY;

    private final List<IMGPath> mDoodles = new ArrayList<>();
    private final List<Sticker> mStickers = new ArrayList<>();
    /**
     * The stroke being drawn, in image coordinates; non-null only between a DOODLE-mode down and
     * the lift.
     */
    private Path mDrawingPath;
    private int mPenColor = Color.RED;
    /**
     * Screen-pixel width; it is divided by the current scale when a stroke is kept.
     */
    private float mPenStroke;

    private final Paint mDoodlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private IMGActionListener mActionListener;
    private Sticker mMovingSticker;
    private float mLastX;
    private float mLastY;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPenStroke = dp(3f);
        mDoodlePaint.setStyle(Paint.Style.STROKE);
        mDoodlePaint.setStrokeCap(Paint.Cap.ROUND);
        mDoodlePaint.setStrokeJoin(Paint.Join.ROUND);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setPathEffect(new DashPathEffect(new float[]{10f, 6f}, 0f));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mActionListener != null) {
                    mActionListener.onSingleTapConfirmed();
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor multiplies the current zoom and is then clamped: at 3.5 with a pinch
                // factor of 1.5 the product 5.25 becomes 4 when the maximum is 4.
                mUserScale = Math.max(1f, Math.min(mMaxScaleFactor, mUserScale * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    private float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public IMGMode getMode() {
        return mMode;
    }

    public void setMode(IMGMode mode) {
        mMode = mode;
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    /**
     * The pen's width in dp on the screen, whatever the zoom.
     */
    public void setPenStroke(float strokeDp) {
        // Stored in screen pixels (at density 3, 3dp is 9px); strokes convert it into image units
        // when they finish.
        mPenStroke = dp(strokeDp);
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        mMaxScaleFactor = maxScaleFactor;
    }

    public void setActionListener(IMGActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * Changes the image and keeps strokes and stickers (the new image should have the old one's size).
     */
    public void setImageBitMap(Bitmap bitmap) {
        mImage = bitmap;
        invalidate();
    }

    /**
     * Changes the image, drops strokes and stickers and shows it whole.
     */
    public void setImageBitmapAndClear(Bitmap bitmap) {
        mImage = bitmap;
        mDoodles.clear();
        mStickers.clear();
        onHoming();
    }

    /**
     * Back to the whole image, fitted and centred.
     */
    public void onHoming() {
        mUserScale = 1f;
        mTransX = 0f;
        mTransY = 0f;
        invalidate();
    }

    public List<IMGPath> getDoodles() {
        // Returns a copy of the list, so a caller changing it does not change what is drawn; the
        // strokes in it are shared.
        return new ArrayList<>(mDoodles);
    }

    public void setDoodles(List<IMGPath> doodles) {
        mDoodles.clear();
        if (doodles != null) {
            mDoodles.addAll(doodles);
        }
        invalidate();
    }

    public void undoDoodle() {
        if (!mDoodles.isEmpty()) {
            // Removes only the newest stroke; stickers are not affected.
            mDoodles.remove(mDoodles.size() - 1);
            invalidate();
        }
    }

    public void clearDoodle() {
        mDoodles.clear();
        invalidate();
    }

    /**
     * Puts the text in the middle of what is shown, framed as the sticker being edited.
     */
    public void addStickerText(IMGText text) {
        if (mImage == null) {
            return;
        }
        // Rebuilds the inverse from the current size and zoom before mapping the view centre, so
        // the sticker lands under what is shown now.
        updateMatrix();
        float[] center = toImage(getWidth() / 2f, getHeight() / 2f);
        // The text size is in image units, 24dp divided by the scale, so the sticker appears 24dp
        // tall at the current zoom.
        Sticker sticker = new Sticker(text, center[0], center[1], dp(24f) / getScale());
        sticker.active = true;
        mStickers.add(sticker);
        invalidate();
    }

    /**
     * Fixes all stickers: their edit frames go.
     */
    public void stickAll() {
        for (Sticker sticker : mStickers) {
            sticker.active = false;
        }
        invalidate();
    }

    /**
     * The image with strokes and stickers, at the image's size; null without an image.
     */
    public Bitmap saveBitmap() {
        if (mImage == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(mImage.getWidth(), mImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(mImage, 0, 0, null);
        // Frames are left out, so edit frames never end up in the saved image.
        drawLayers(canvas, false);
        return result;
    }

    private float getScale() {
        if (mImage == null || mImage.getWidth() == 0 || mImage.getHeight() == 0) {
            return 1f;
        }
        // Fit scale that shows the whole image: a 1080x1920 view and a 2160x1440 image give
        // min(0.5, 1.33) = 0.5, and a user zoom of 2 makes it 1.0.
        float fit = Math.min(getWidth() / (float) mImage.getWidth(), getHeight() / (float) mImage.getHeight());
        // Before layout the view size is 0, so fit is 0; 1 is used then, which keeps later
        // divisions by the scale from dividing by zero.
        return (fit > 0 ? fit : 1f) * mUserScale;
    }

    private void updateMatrix() {
        if (mImage == null) {
            return;
        }
        float scale = getScale();
        mMatrix.setScale(scale, scale);
        // Centres the scaled image and adds the pan; with the numbers above at scale 0.5 the
        // offset is (1080 - 1080) / 2 = 0 across and (1920 - 720) / 2 = 600 down.
        mMatrix.postTranslate((getWidth() - mImage.getWidth() * scale) / 2f + mTransX,
                (getHeight() - mImage.getHeight() * scale) / 2f + mTransY);
        // The inverse turns screen points into image points for touches and for placing stickers.
        mMatrix.invert(mInverse);
    }

    private float[] toImage(float x, float y) {
        float[] point = {x, y};
        mInverse.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mImage == null) {
            return;
        }
        updateMatrix();
        canvas.save();
        // After this concat everything is drawn in image coordinates, the same space strokes and
        // stickers are stored in.
        canvas.concat(mMatrix);
        canvas.drawBitmap(mImage, 0, 0, null);
        drawLayers(canvas, true);
        if (mDrawingPath != null) {
            mDoodlePaint.setColor(mPenColor);
            // The stroke in progress is drawn at the pen's screen width by dividing by the scale,
            // which matches the width it is kept with on lift.
            mDoodlePaint.setStrokeWidth(mPenStroke / getScale());
            canvas.drawPath(mDrawingPath, mDoodlePaint);
        }
        canvas.restore();
    }

    private void drawLayers(Canvas canvas, boolean withFrames) {
        canvas.save();
        // Clips to the image, so stroke or sticker parts outside it show neither on screen nor in
        // the saved bitmap.
        canvas.clipRect(0, 0, mImage.getWidth(), mImage.getHeight());
        for (IMGPath doodle : mDoodles) {
            doodle.onDrawDoodle(canvas, mDoodlePaint);
        }
        for (Sticker sticker : mStickers) {
            mTextPaint.setColor(sticker.text.getColor());
            mTextPaint.setTextSize(sticker.textSize);
            RectF bounds = sticker.bounds(mTextPaint);
            // The bounds are centred on the sticker's point; the baseline is placed one descent
            // above the bottom edge so the text sits inside its box.
            canvas.drawText(sticker.text.getText(), bounds.left, bounds.bottom - mTextPaint.descent(), mTextPaint);
            if (withFrames && sticker.active) {
                // 2 divided by the scale keeps the frame 2 screen pixels wide at any zoom.
                mFramePaint.setStrokeWidth(2f / getScale());
                canvas.drawRect(bounds, mFramePaint);
            }
        }
        canvas.restore();
    }

    private Sticker findSticker(float[] imagePoint) {
        // Searches from the end because later stickers are drawn on top, so the topmost one under
        // the finger wins.
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            Sticker sticker = mStickers.get(i);
            // bounds measures the text with this paint, so the sticker's size has to be set first.
            mTextPaint.setTextSize(sticker.textSize);
            if (sticker.bounds(mTextPaint).contains(imagePoint[0], imagePoint[1])) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * The trash area: the bottom 80dp of the view.
     */
    private boolean isOverTrash(float y) {
        // Uses the screen y, not the image y: with a height of 1920 and density 3, any y above
        // 1680 counts.
        return y > getHeight() - dp(80f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mImage == null) {
            return super.onTouchEvent(event);
        }
        updateMatrix();
        // Fed every event so a single tap is reported whatever gesture is running.
        mGestureDetector.onTouchEvent(event);
        // When the first finger lifts while another stays, pointer 1 is read, so the last position
        // follows the remaining finger and the next move does not jump.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        float x = event.getX(index);
        float y = event.getY(index);
        float[] point = toImage(x, y);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A sticker under the finger takes the gesture before drawing; in any other mode with
            // no sticker hit, nothing is set and the gesture pans or zooms.
            mMovingSticker = findSticker(point);
            if (mMovingSticker != null) {
                mMovingSticker.active = true;
            } else if (mMode == IMGMode.DOODLE) {
                mDrawingPath = new Path();
                mDrawingPath.moveTo(point[0], point[1]);
            }
            mLastX = x;
            mLastY = y;
            // DOWN returns early after saving the start position, which later moves measure their
            // deltas from.
            return true;
        }
        if (mMovingSticker != null) {
            onStickerTouch(action, x, y);
        } else if (mDrawingPath != null) {
            onDoodleTouch(action, point);
        } else {
            // The pinch detector sees events only in the pan branch, so a sticker drag or a stroke
            // never zooms.
            mScaleDetector.onTouchEvent(event);
            // Panning follows one finger only; with two down, only the pinch changes the view.
            if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                mTransX += x - mLastX;
                mTransY += y - mLastY;
                invalidate();
            }
        }
        mLastX = x;
        mLastY = y;
        // The drag ends on lift or cancel whatever the gesture was, and the listener gets onUp for
        // each.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mMovingSticker = null;
            if (mActionListener != null) {
                mActionListener.onUp();
            }
        }
        return true;
    }

    private void onStickerTouch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_MOVE) {
            float scale = getScale();
            // The screen delta is divided by the scale because the sticker's position is in image
            // units; at scale 2, 10px moves it 5.
            mMovingSticker.x += (x - mLastX) / scale;
            mMovingSticker.y += (y - mLastY) / scale;
            EventBusManager.post(new IMGTextOpeEvent(IMGTextOpeEvent.ACTION_MOVE, isOverTrash(y)));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean delete = isOverTrash(y);
            if (delete) {
                // Deleted only if the lift point is in the trash area; otherwise it stays where it
                // was dropped and keeps its frame.
                mStickers.remove(mMovingSticker);
            }
            EventBusManager.post(new IMGTextOpeEvent(IMGTextOpeEvent.ACTION_UP, delete));
        }
        invalidate();
    }

    private void onDoodleTouch(int action, float[] point) {
        if (action == MotionEvent.ACTION_MOVE) {
            mDrawingPath.lineTo(point[0], point[1]);
            if (mActionListener != null) {
                mActionListener.onMove();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A tap with no movement leaves a path with only a moveTo, which counts as empty, so
            // it is not kept and cannot be undone.
            if (!mDrawingPath.isEmpty()) {
                // The width is fixed in image units at lift time: 9px at scale 0.5 becomes 18, so
                // the stroke keeps its look when zoom changes later.
                mDoodles.add(new IMGPath(mDrawingPath, mPenColor, mPenStroke / getScale()));
            }
            mDrawingPath = null;
            if (mActionListener != null) {
                mActionListener.onFinish();
            }
        }
        invalidate();
    }

    private static class Sticker {
        final IMGText text;
        float x;
        float y;
        final float textSize;
        boolean active;

        Sticker(IMGText text, float x, float y, float textSize) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.textSize = textSize;
        }

        /**
         * The box width is the measured text width and its height is the text size, centred on the
         * sticker's point; this box is used for both hit testing and the frame.
         */
        RectF bounds(Paint paint) {
            float halfWidth = paint.measureText(text.getText()) / 2f;
            float halfHeight = textSize / 2f;
            return new RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
        }
    }

    /**
     * Called on the UI thread from onTouchEvent: onMove for each stroke move, onFinish when a
     * stroke ends, onUp on every lift or cancel, and onSingleTapConfirmed from the gesture
     * detector.
     */
    public interface IMGActionListener {
        void onFinish();

        void onMove();

        void onUp();

        void onSingleTapConfirmed();
    }
}
