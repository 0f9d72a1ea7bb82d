/*
 * Animates falling, spinning colored quadrilaterals over a transparent background. A
 * java.util.Timer posts an invalidate every 10 ms from its own thread. Each onDraw then runs
 * nextFrame, which adds four shapes at most every 500 ms, draws and advances every shape, and
 * drops those that have fallen past the view's height. The timer follows the pause and resume
 * events of an owner given to bindLifeCircleOwner, or can be driven directly through
 * startDrawTimer and stopDrawTimer, and detaching from the window stops it.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SpillFlowerView extends View implements LifecycleObserver {
    private final List<Flower> mFlowers = new ArrayList<>();
    private TimerTask mTimerTask;
    private Timer mDrawTimer;
    private long lastCreateTime;
    private LifecycleOwner mLifecycleOwner;

    public SpillFlowerView(Context context) {
        super(context);
        init();
    }

    public SpillFlowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpillFlowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The task built here only runs once startDrawTimer schedules it, so nothing animates
        // until then.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                postInvalidate();
            }
        };
        setBackgroundColor(Color.TRANSPARENT);
    }

    private final int[] colors = {-8150800, -1049091, -5901064, -10949513, -161793};

    /**
     * Each shape keeps its own offset, speed and spin, and advances them one step every time it is
     * drawn, so its motion speed follows the frame rate.
     */
    public class Flower {
        private final Random mRandom = new Random();
        private Path flowerPath;
        private Paint mPaint;
        private int positionX;
        private int positionY;
        private int speedX;
        private int speed;
        private int rotate;
        private int centerX;
        private int centerY;

        public Flower(int startX, int stopX, boolean isReverse) {
            // Picks a whole-number start x from startX to stopX inclusive; for example, 0 to 180
            // gives one of 181 values.
            int random = (int) (Math.random() * (stopX - startX + 1)) + startX;
            init(random, 0, isReverse);
        }

        private void init(int x, int y, boolean isReverse) {
            centerX = x;
            centerY = y;
            flowerPath = new Path();
            // Four corners offset by mFlowerLength, two of them with an extra 9.6, form a slanted
            // quadrilateral around the center. The path is then rotated once by a random whole
            // angle from 1 to 90 degrees.
            flowerPath.moveTo(centerX - mFlowerLength - 9.6f, centerY - mFlowerLength);
            flowerPath.lineTo(centerX - mFlowerLength, centerY + mFlowerLength);
            flowerPath.lineTo(centerX + mFlowerLength + 9.6f, centerY + mFlowerLength);
            flowerPath.lineTo(centerX + mFlowerLength, centerY - mFlowerLength);
            Matrix matrix = new Matrix();
            int i = (int) (Math.random() * 90 + 1);
            matrix.postRotate(i, centerX, centerY);
            flowerPath.transform(matrix);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(colors[(int) (Math.random() * 5)]);

            positionX = 0;
            // The shape falls 5 or 6 pixels per frame and drifts 2 or 3 pixels sideways, leftwards
            // when isReverse is set.
            speed = mRandom.nextInt(2) + 5;
            speedX = mRandom.nextInt(2) + 2;
            if (isReverse) {
                speedX = -speedX;
            }
        }

        public int getPositionY() {
            return positionY;
        }

        public void onDraw(Canvas canvas) {
            canvas.save();
            // The path keeps its original coordinates. The accumulated offset and spin are applied
            // through the canvas and undone by restore.
            canvas.translate(positionX, positionY);
            canvas.rotate(rotate, centerX, centerY);
            canvas.drawPath(flowerPath, mPaint);
            positionX = positionX + speedX;
            rotate += 1;
            positionY = positionY + speed;
            canvas.restore();
        }
    }

    private void createFlower() {
        if (System.currentTimeMillis() - lastCreateTime < 500) {
            return;
        }
        lastCreateTime = System.currentTimeMillis();
        // Before measurement the width is 0, so a width of 360 is assumed.
        int measuredWidth = getMeasuredWidth() > 0 ? getMeasuredWidth() : 360;
        // Two shapes start in the left half drifting right, and two start in the right half
        // drifting left.
        mFlowers.add(new Flower(0, measuredWidth / 2, false));
        mFlowers.add(new Flower(measuredWidth / 2, measuredWidth, true));
        mFlowers.add(new Flower(0, measuredWidth / 2, false));
        mFlowers.add(new Flower(measuredWidth / 2, measuredWidth, true));
    }

    private void nextFrame(Canvas canvas) {
        createFlower();
        int measuredHeight = getMeasuredHeight();
        for (Iterator<Flower> iterator = mFlowers.iterator(); iterator.hasNext(); ) {
            Flower flower = iterator.next();
            flower.onDraw(canvas);
            // With no measured height, no shape is ever removed. Otherwise, a shape with speed 5
            // in a 1000-pixel view passes 1000 after 201 draws and is dropped.
            if (measuredHeight > 0 && flower.getPositionY() > measuredHeight) {
                iterator.remove();
            }
        }
    }

    public void bindLifeCircleOwner(LifecycleOwner owner) {
        mLifecycleOwner = owner;
        mLifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onLifePause() {
        stopDrawTimer();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onLifeResume() {
        startDrawTimer();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onLifeDestroy() {
        mLifecycleOwner.getLifecycle().removeObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopDrawTimer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        nextFrame(canvas);
    }

    public void startDrawTimer() {
        // A cancelled TimerTask or Timer cannot be scheduled again. That is why stopDrawTimer
        // nulls both, and fresh ones are created here.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    postInvalidate();
                }
            };
        }
        // A non-null timer means one is already running, so repeated resumes don't start a second
        // one.
        if (mDrawTimer == null) {
            mDrawTimer = new Timer();
            mDrawTimer.schedule(mTimerTask, 0, 10);
        }
    }

    public void stopDrawTimer() {
        if (mDrawTimer != null) {
            mDrawTimer.cancel();
            mDrawTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }


    public static final int mFlowerLength = 16;
}
