/*
 * Draws small rotated four-point shapes that drift down from the top edge. A timer posts an
 * invalidate every 10 ms. Each onDraw calls nextFrame, which adds a batch of four Flowers at most
 * every 250 ms, draws and moves each one, and drops those that have fallen past the view's height.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

//自定义View，出现飘花效果
public class SpillFlowerView extends View {
    /**
     * Flower.init picks an index with (int)(Math.random() * 5), so this array must keep five
     * entries.
     */
    private int[] colors = new int[]{-8150800, -1049091, -5901064, -10949513, -161793};

    private Timer mDrawTimer;

    private List<Flower> mFlowers;

    public static final int INT = 8;

    private long lastCreateTime;

    public SpillFlowerView(Context context) {
        super(context);
        init();
    }

    public SpillFlowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpillFlowerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Two flowers over the left half drift right and two over the right half drift left. Before
     * measurement the width falls back to 360 px, which gives left centres in 0..180 and right
     * ones in 180..360.
     */
    private void createFlower() {
        if (System.currentTimeMillis() - lastCreateTime >= 250) {
            lastCreateTime = System.currentTimeMillis();
            int darwWidth = 360;
            if (getMeasuredWidth() > 0) {
                darwWidth = getMeasuredWidth();
            }
            mFlowers.add(new Flower(0, darwWidth / 2, false));
            mFlowers.add(new Flower(darwWidth / 2, darwWidth, true));
            mFlowers.add(new Flower(0, darwWidth / 2, false));
            mFlowers.add(new Flower(darwWidth / 2, darwWidth, true));
        }
    }

    private void init() {
        mFlowers = new ArrayList<>();
        startDrawTimer();
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Removal waits for a positive measured height, so before layout the list only grows. A flower
     * is still drawn on the frame it is removed.
     */
    private void nextFrame(Canvas canvas) {
        createFlower();
        int realHeight = getMeasuredHeight();
        Iterator<Flower> iterator = mFlowers.iterator();
        while (iterator.hasNext()) {
            Flower flower = iterator.next();
            flower.onDraw(canvas);
            if (realHeight > 0 && flower.getPositionY() > realHeight) {
                iterator.remove();
            }
        }
    }


    /**
     * The timer thread only posts an invalidate, and all list work happens in onDraw on the UI
     * thread. The null check stops a second timer from starting.
     */
    private void startDrawTimer() {
        if (mDrawTimer == null) {
            mDrawTimer = new Timer();
            TimerTask ttsTask = new TimerTask() {
                @Override
                public void run() {

                    postInvalidate();

                }
            };
            mDrawTimer.schedule(ttsTask, 0, 10);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        nextFrame(canvas);
    }

    /**
     * Nothing in this class restarts the timer, so after this call the view no longer redraws
     * itself.
     */
    public void stopDrawTimer() {
        if (mDrawTimer != null) {
            mDrawTimer.cancel();
            mDrawTimer = null;
        }
    }

    /**
     * One falling shape. Its path is built once around a random centre on the top edge, and each
     * draw offsets and spins it by the state it has accumulated.
     */
    public class Flower {

        private int centerX;

        private int centerY;

        private Path flowerPath;

        private Paint mPaint;

        private int range;

        private int positionX;

        private int positionY;

        private int speedX;

        private int speed;

        private boolean isAddPosition = true;

        private Random mRandom;

        /**
         * Centre x is uniform over start..end inclusive: 180 and 360 give 180..360, because the
         * random part spans end - start + 1 values before truncation. Centre y is the top edge.
         */
        public Flower(int start, int end, boolean reverse) {
            mRandom = new Random();
            init((int) (Math.random() * ((end - start) + 1) + start), 0, reverse);
        }

        /**
         * The outline spans 24 by 16 px around the centre, with a fixed random tilt of 1..90
         * degrees. Each frame it falls 4 or 5 px and moves 2 or 3 px sideways, and that sideways
         * step is negated when reverse is set.
         */
        private void init(int centerX, int centerY, boolean reverse) {
            this.centerX = centerX;
            this.centerY = centerY;
            flowerPath = new Path();
            flowerPath.moveTo(centerX - 4 * 2, centerY - 4 * 2);
            flowerPath.lineTo(centerX - 6 * 2, centerY + 4 * 2);
            flowerPath.lineTo(centerX + 4 * 2, centerY + 4 * 2);
            flowerPath.lineTo(centerX + 6 * 2, centerY - 4 * 2);
            Matrix matrix = new Matrix();
            int rotate = (int) (Math.random() * 90 + 1);
            matrix.postRotate(rotate, centerX, centerY);
            flowerPath.transform(matrix);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(colors[(int) (Math.random() * 5)]);
            range = mRandom.nextInt(5) + 1;
            positionX = 0;
            speed = mRandom.nextInt(2) + 2 * 2;
            speedX = mRandom.nextInt(2) + 1 * 2;
            if (reverse) {
                speedX = -speedX;
            }
        }

        private int rotate;

        public int getPositionY() {
            return positionY;
        }

        /**
         * Draws first, then advances the offset and the spin. Rotating after translating pivots on
         * the path's own centre, so the shape turns in place while it falls.
         */
        public void onDraw(Canvas canvas) {
            canvas.save();
            canvas.translate(positionX, positionY);
            canvas.rotate(rotate, centerX, centerY);
            canvas.drawPath(flowerPath, mPaint);
            positionX += speedX;
            rotate++;
            positionY += speed;
            canvas.restore();
        }
    }
}
