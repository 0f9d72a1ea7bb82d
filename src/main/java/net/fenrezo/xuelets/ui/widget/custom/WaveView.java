/*
 * Animates three sine waves on a SurfaceView: each measure pass rebuilds the wave list to fit the
 * view and registers the surface callback, and once the surface exists a single-thread scheduler
 * redraws every 10 ms. Each frame clears the canvas to white and lets every DrawWapper advance its
 * own phase and stroke a fresh path, so the waves drift at different speeds.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WaveView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Replaced whole by init rather than edited, and volatile so the frame thread sees the newest
     * list built by the latest measure pass.
     */
    private volatile List<DrawWapper> mWaveArray;
    /**
     * One thread, so frames run one after another; a shut-down executor rejects new tasks, hence
     * surfaceCreated makes a new one.
     */
    private ScheduledExecutorService mExecutorService = new ScheduledThreadPoolExecutor(1);
    private SurfaceHolder mSurfaceHolder;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        // Runs on every measure, so the waves follow the current size; all three share the
        // midline, e.g. a 400 px tall view centres them at 200.
        int hightPostion = (int) ((double) getMeasuredHeight() * 0.5D);
        List<DrawWapper> waves = new ArrayList<>();
        // Arguments are amplitude, half-periods across the width, pixels moved per frame, midline
        // and phase offset.
        waves.add(new WaveView.DrawWapper(15, 4, 3, hightPostion, 0));
        waves.add(new WaveView.DrawWapper(25, 4, 5, hightPostion, 0));
        waves.add(new WaveView.DrawWapper(30, 4, 8, hightPostion, 0));
        this.mWaveArray = waves;

        this.mSurfaceHolder = this.getHolder();
        // Surface callbacks, and so the frame schedule, only start after a measure pass has
        // reached this line.
        this.mSurfaceHolder.addCallback(this);
        this.setZOrderOnTop(true);
        // Translucent, so areas outside the strokes can show through.
        this.mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
    }

    public void nextFrame() {
        // lockCanvas returns null while the surface isn't ready, and that frame is then skipped.
        Canvas c = this.mSurfaceHolder.lockCanvas();
        if (c == null) {
            return;
        }
        // Filling with white erases the previous frame before the waves are stroked again.
        c.drawColor(Color.WHITE);
        Iterator<DrawWapper> iterator = this.mWaveArray.iterator();

        while (iterator.hasNext()) {
            WaveView.DrawWapper wave = iterator.next();
            wave.drawPath(c);
        }

        this.mSurfaceHolder.unlockCanvasAndPost(c);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.init();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (this.mExecutorService.isShutdown()) {
            this.mExecutorService = new ScheduledThreadPoolExecutor(1);
        }
        // First frame after 4 ms, then one every 10 ms, about 100 frames a second if each frame
        // finishes in time.
        this.mExecutorService.scheduleAtFixedRate(new WaveView.NextFrameAction(), 4L, 10L, TimeUnit.MILLISECONDS);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops further frames from locking a destroyed surface; a frame already running is not
        // interrupted.
        this.mExecutorService.shutdown();
    }

    public class DrawWapper {
        private int waveHeight = 20;
        private int waveSpeed = 3;
        private int waveSize = 3;
        private int waveWidth = 200;
        /**
         * Phase in pixels, advanced by waveSpeed on each frame.
         */
        private int mWaveStandardPositionX = 0;
        private Paint wavePaint;
        private RectF drawRectF;
        private Path wavePath;
        private int hightPostion;
        private int offsetPositionX;

        public DrawWapper(int waveHeight, int waveSize, int waveSpeed, int hightPostion, int offsetPositionX) {
            this.waveHeight = waveHeight;
            this.waveSize = waveSize;
            this.waveSpeed = waveSpeed;
            this.hightPostion = hightPostion;
            this.offsetPositionX = offsetPositionX;
            this.initDrawWapper();
        }

        // Advances the wave phase and builds a sine curve across the drawing width.
        private Path getPath() {
            this.wavePath.reset();
            this.mWaveStandardPositionX += this.waveSpeed;
            // Wraps at twice the draw width, e.g. near 1600 for width 800, which is waveSize full
            // periods, so the curve barely jumps.
            if ((float) this.mWaveStandardPositionX >= this.drawRectF.width() * 2.0F) {
                this.mWaveStandardPositionX = 0;
            }

            for (int x = 0; (float) x < this.drawRectF.width(); ++x) {
                // Angle is (phase + x + offset) / waveWidth * π, so one period spans 2 * waveWidth
                // pixels; waveWidth 200 with amplitude 15 repeats every 400 px, 15 px either side
                // of the midline.
                float y = (float) ((double) this.hightPostion + (double) this.waveHeight * Math.sin((float) (this.mWaveStandardPositionX + x + this.offsetPositionX) / (float) this.waveWidth * 3.141592653589793D));
                if (x == 0) {
                    this.wavePath.moveTo(0.0F, y);
                } else {
                    this.wavePath.lineTo((float) x, y);
                }
            }

            return this.wavePath;
        }

        private void initDrawWapper() {
            this.drawRectF = new RectF((float) WaveView.this.getPaddingLeft(), (float) WaveView.this.getPaddingTop(), WaveView.this.getMeasuredWidth() - WaveView.this.getPaddingRight() + 0.0F, WaveView.this.getMeasuredWidth() - WaveView.this.getPaddingBottom() + 0.0F);
            this.initpaint();
            // waveSize must be nonzero; width 800 with waveSize 4 gives 200, fitting waveSize
            // half-periods across the view.
            this.waveWidth = WaveView.this.getMeasuredWidth() / this.waveSize;
            this.wavePath = new Path();
        }

        private void initpaint() {
            this.wavePaint = new Paint();
            this.wavePaint.setColor(Color.GREEN);
            this.wavePaint.setStyle(Paint.Style.STROKE);
            this.wavePaint.setStrokeWidth(1.0F);
        }

        public void drawPath(Canvas canvas) {
            canvas.drawPath(this.getPath(), this.wavePaint);
        }
    }

    protected class NextFrameAction implements Runnable {
        protected NextFrameAction() {
        }

        @Override
        public void run() {
            // Locks on this action object, so runs of the same instance never overlap.
            synchronized (this) {
                WaveView.this.nextFrame();
            }
        }
    }
}
