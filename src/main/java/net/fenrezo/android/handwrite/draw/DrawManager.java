/*
 * Runs a handwriting board on a SurfaceView. Touches on the bound view pass through an EventHelper
 * to a single-touch strategy that starts, extends and finishes pen strokes in a DrawPenGroup.
 * Meanwhile a Timer calls draw every REFRESH_INTERVAL milliseconds to repaint the surface. The
 * volatile isChanged and isZoomed flags are shared between touch handling and the timer thread:
 * draw skips a tick unless one is set, and repaints the whole surface for isZoomed or only the
 * group's draft rectangle otherwise. Nothing is painted until initStrategy has run with a non-zero
 * view size, which happens on binding and on surface creation or size change.
 */
package net.fenrezo.android.handwrite.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.handwrite.R;
import net.fenrezo.android.handwrite.draw.pen.PenBase;
import net.fenrezo.android.handwrite.draw.penGroup.DrawPenGroup;
import net.fenrezo.android.handwrite.draw.penGroup.IPenGroup;
import net.fenrezo.android.handwrite.draw.penfactory.DrawPenFactory;

public class DrawManager implements IDrawManager {
    /**
     * Fraction of the view width past which a touch counts as reaching the right edge; a
     * 1000-pixel-wide view gives mEdgeX 875.
     */
    private static final float EDGE_COEFFICIENT = 0.875f;
    private EventHelper mEventHelper = new EventHelper();
    private DrawPenFactory mPenFactory;
    private SurfaceView mDrawPathSurfaceView;
    private Context mContext;
    private Bitmap mBoardBackgroundBitmap;
    private MatrixHelper mMatrixHelper;
    private DrawPenGroup mPathManager = new DrawPenGroup();
    private Timer drawTimer;
    /**
     * Set whenever strokes change and cleared by draw once a frame has been painted.
     */
    private volatile boolean isChanged = true;
    /**
     * Requests that the next frame lock and repaint the whole surface rather than just the draft
     * rectangle.
     */
    private volatile boolean isZoomed = false;
    /**
     * Timer period in milliseconds, used both as the first delay and as the repeat interval.
     */
    public static final int REFRESH_INTERVAL = 20;
    private int mEdgeX;
    private OnDrawEdgeListener mOnDrawEdgeListener;

    public DrawManager(DrawPenFactory penFactory, Context context) {
        mPenFactory = penFactory;
        mContext = context;
    }

    /**
     * A BitmapDrawable yields its own bitmap. A NinePatchDrawable is rendered at its intrinsic
     * size into a new bitmap, ARGB_8888 when not opaque and RGB_565 when opaque. Any other
     * drawable type yields null.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            bitmap = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Cancels the repaint loop; with no timer running it does nothing.
     */
    public void stopDrawing() {
        if (drawTimer != null) {
            drawTimer.cancel();
            drawTimer = null;
        }
    }

    public void setPenFinishListener(OnPenFinishListener listener) {
        mPathManager.setPenFinishListener(listener);
    }

    /**
     * Replaces any running timer so only one repaint loop exists, then asks for a full repaint so
     * the first frame covers the whole surface.
     */
    public void startDrawing() {
        if (drawTimer != null) {
            stopDrawing();
        }
        drawTimer = new Timer();
        drawTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                draw();
            }
        }, REFRESH_INTERVAL, REFRESH_INTERVAL);
        setUpdateAll(true);
    }

    /**
     * Redoes everything that depends on surface size. It leaves isInit false and returns early
     * while the view has no size, so draw stays idle until a later surface callback supplies one.
     */
    private synchronized void initStrategy() {
        isInit = false;
        int width = mDrawPathSurfaceView.getWidth();
        int height = mDrawPathSurfaceView.getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        mEventHelper.setStrategy(EventHelper.TouchStatus.SINGLE, mSingleTouchStrategy);

        mBoardBackgroundBitmap = drawable2Bitmap(mContext.getResources().getDrawable(R.mipmap.bg_hand_write));

        mDrawPathSurfaceView.setBackgroundResource(0);

        // The first call creates the matrix helper. Later calls let it decide whether existing
        // strokes need a new transform for the new size; if so, the transform is applied to the
        // group and a full repaint is requested.
        if (mMatrixHelper == null) {
            mMatrixHelper = new MatrixHelper(width, height);
        } else if (mMatrixHelper.isNeedChange(width, height, mPathManager.getDrawRect())) {
            mPathManager.setMatrix(mMatrixHelper.onSizeChange(width, height));
            isZoomed = true;
        } else {
            mMatrixHelper.onSizeChange(width, height);
        }

        mEdgeX = (int) (width * EDGE_COEFFICIENT);

        // From here draw may paint, and the full repaint makes the background cover the new size.
        isInit = true;
        setUpdateAll(true);
    }

    private boolean isInit = false;

    /**
     * Despite the parameter name, true simply forces the next frame to repaint the whole surface.
     */
    public void setUpdateAll(boolean isZoomed) {
        this.isZoomed = isZoomed;
    }

    /**
     * Runs on the timer thread and holds the group's listLocker for the whole frame, so strokes
     * are not altered while painted.
     */
    @Override
    public void draw() {
        if (mDrawPathSurfaceView == null) return;
        synchronized (mPathManager.listLocker) {
            if (!isInit) {
                return;
            }
            if (mDrawPathSurfaceView.getVisibility() != View.VISIBLE) {
                return;
            }
            if (!isChanged && !isZoomed) {
                return;
            }
            // The full-repaint request is read and cleared before locking, so a request made
            // during this frame survives for the next one.
            boolean needUpdateAll = isZoomed;
            isZoomed = false;
            SurfaceHolder holder = mDrawPathSurfaceView.getHolder();
            Canvas canvas;
            if (needUpdateAll) {
                canvas = holder.lockCanvas();
            } else {
                // For a partial frame only the area around the stroke being drawn is locked; if
                // the group reports no draft rectangle, the whole surface is locked instead.
                Rect draftRect = mPathManager.getDraftRect();
                if (draftRect == null) {
                    canvas = holder.lockCanvas();
                } else {
                    canvas = holder.lockCanvas(draftRect);
                }
            }
            //保存原始变换矩阵
            if (canvas != null) {
                // lockCanvas can return null when the surface is unavailable; the frame is then
                // dropped with isChanged still set, so the next tick retries.
                canvas.save();
                drawBoardBackground(canvas, true);
                canvas.restore();

                Paint paint = new Paint();
                // Strokes are painted into a separate layer the size of the canvas, which is
                // composited over the background on restore.
                canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint, Canvas.ALL_SAVE_FLAG);
                mPathManager.draw(canvas, 0, 0);
                // Cleared only after the strokes are painted into the locked canvas.
                isChanged = false;
                canvas.restore();
                //渲染
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Tiles the background bitmap from the origin in lineCount rows (view height / tile height +
     * 1) and in columns from startCount to endCount. With isAllArea true, as draw passes, startX
     * is 0, so a 1080-wide canvas as tall as the view with 100-pixel tiles gives 1080 / 100 + 1 =
     * 11 columns.
     */
    private void drawBoardBackground(Canvas canvas, boolean isAllArea) {
        int wb = mBoardBackgroundBitmap.getWidth();
        int hb = mBoardBackgroundBitmap.getHeight();
        int lineCount = mDrawPathSurfaceView.getHeight() / hb + 1;
        Rect fixRect = null;
        int startX = 0;
        if (!isAllArea) {
            fixRect = mPathManager.getDraftRect();
            startX = fixRect.left;
        }

        int startCount = startX / wb;

        int endCount = startX + (fixRect == null ? canvas.getWidth() : fixRect.width())
                * mDrawPathSurfaceView.getHeight()
                / (fixRect == null ? canvas.getHeight() : fixRect.height());

        endCount = endCount / wb + 1;

        Rect dstRect = new Rect();
        Rect fixBack = new Rect(0, 0, wb, hb);
        for (int j = startCount; j < endCount; j++) {
            for (int i = 0; i < lineCount; i++) {
                dstRect.left = j * wb;
                dstRect.right = (j + 1) * wb;
                dstRect.top = i * hb;
                dstRect.bottom = (i + 1) * hb;
                canvas.drawBitmap(mBoardBackgroundBitmap, fixBack, dstRect, new Paint());
            }
        }
    }

    /**
     * Marks the board changed so the next timer tick repaints.
     */
    @Override
    public void undo() {
        mPathManager.undo();
        isChanged = true;
    }

    @Override
    public void recovery() {
        mPathManager.recovery();
        isChanged = true;
    }

    /**
     * Afterwards draw returns at once because the view is null.
     */
    @Override
    public void release() {
        mPenFactory = null;
        mDrawPathSurfaceView = null;
    }

    /**
     * Binding the same view again does nothing. Switching views moves the surface callback from
     * the old holder to the new one, and initStrategy runs at once in case the view already has a
     * size.
     */
    @Override
    public void bindSurface(SurfaceView surfaceView) {
        if (mDrawPathSurfaceView == surfaceView) return;
        if (mDrawPathSurfaceView != null) {
            mDrawPathSurfaceView.getHolder().removeCallback(mCallback);
        }
        mDrawPathSurfaceView = surfaceView;
        mDrawPathSurfaceView.getHolder().addCallback(mCallback);
        initStrategy();
        //Touch
        mDrawPathSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEventHelper.onTouch(event);
                return true;
            }
        });

    }

    public boolean canUndo() {
        return mPathManager.canUndo();
    }

    public boolean canRecovery() {
        return mPathManager.canRecovery();
    }


    public void setOnDrawEdgeListener(OnDrawEdgeListener onDrawEdgeListener) {
        mOnDrawEdgeListener = onDrawEdgeListener;
    }

    /**
     * onTouch, onInitialize and onExit all funnel into handleTouchEvent, so the stroke logic lives
     * in one place.
     */
    private ITouchStateStrategy mSingleTouchStrategy = new ITouchStateStrategy() {
        @Override
        public void onTouch(MotionEvent event) {
            handleTouchEvent(event);
        }

        private void handleTouchEvent(MotionEvent event) {
            PointF p = new PointF(event.getX(), event.getY());
            switch (event.getAction()) {
                // DOWN creates a fresh pen from the factory, makes it the current path and records
                // its first point; MOVE appends a point. Any action other than these three adds no
                // point but still marks the board changed.
                case MotionEvent.ACTION_DOWN: {
                    PenBase pen = mPenFactory.createPen();
                    mPathManager.addPenPath(pen);
                    mPathManager.addPoint(p);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    mPathManager.addPoint(p);
                }
                break;
                // UP records the final point before onFinish closes the stroke.
                case MotionEvent.ACTION_UP: {
                    mPathManager.addPoint(p);
                    mPathManager.onFinish();
                }
                break;
            }
            isChanged = true;
            // Fires on every event to the right of mEdgeX, so a stroke lingering past the edge
            // notifies the listener repeatedly.
            if (mEdgeX < event.getX() && mOnDrawEdgeListener != null) {
                mOnDrawEdgeListener.onDrawEdge(true);
            }
        }

        @Override
        public void onInitialize(EventHelper helper, MotionEvent event) {
            handleTouchEvent(event);
        }

        @Override
        public void onExit(MotionEvent event) {
            handleTouchEvent(event);
        }
    };
    /**
     * Surface creation and size changes both rerun initStrategy; destruction does nothing.
     */
    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            initStrategy();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            initStrategy();
        }
    };

    @Override
    public void clear() {
        // A full repaint is needed so cleared strokes disappear from the whole surface, not just a
        // draft rectangle.
        isZoomed = true;
        mPathManager.clear();
    }

    /**
     * Returns the same group instance this manager draws from.
     */
    @Override
    public IPenGroup getPenGroup() {
        return mPathManager;
    }

}
