/*
 * Turns drag gestures on a view into a rotation angle about the view centre, and starts a Scroller
 * fling along the dominant axis. The GestureDetectorCompat built in the constructor routes events
 * to GestureListener. Each scroll adds RotateUtil.getRotateAngle's result to mRotateAngle,
 * normalises it into [0, 2π) radians and invalidates the view so it redraws at the new angle.
 */
package net.fenrezo.android.ui.widget.chart.util;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;

public class FlingGestureHelper {

    private final Scroller mScroller;
    private final GestureDetectorCompat mDetector;
    private final View mView;

    private PointF mPointCenter;
    private float mFlingPoint;
    private double mRotateOrientation;
    private double mPerimeter;

    private double mRotateAngle;

    public FlingGestureHelper(View view) {
        mView = view;
        mScroller = new Scroller(mView.getContext());
        mDetector = new GestureDetectorCompat(mView.getContext(), new GestureListener());
    }

    private void handleRotate(final double rotateAngle) {
        // Normalising keeps the stored angle in [0, 2π) however many turns the user makes.
        mRotateAngle = RotateUtil.getNormalizedAngle(rotateAngle);
        mView.invalidate();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any fling still running; returning true makes the detector treat
            // the down event as handled.
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only the faster axis flings, bounded to mPerimeter either side of the release point;
            // equal velocities start no fling.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                mFlingPoint = e2.getX();
                mScroller.fling((int) e2.getX(), 0, (int) velocityX,
                        0, (int) (-mPerimeter + e2.getX()), (int) (mPerimeter + e2.getX()), 0, 0);
            } else if (Math.abs(velocityY) > Math.abs(velocityX)) {
                mFlingPoint = e2.getY();
                mScroller.fling(0, (int) e2.getY(), 0,
                        (int) velocityY, 0, 0, (int) (-mPerimeter + e2.getY()), (int) (mPerimeter + e2.getY()));
            }
            mView.invalidate();
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The centre is re-read on every scroll, so it follows size changes.
            mPointCenter = new PointF(mView.getWidth() / 2f, mView.getHeight() / 2f);
            double totalAngle = mRotateAngle;
            PointF startPoint = new PointF(e2.getX() - distanceX, e2.getY() - distanceY);
            PointF endPoint = new PointF(e2.getX(), e2.getY());
            double rotateAngle = RotateUtil.getRotateAngle(startPoint, endPoint, mPointCenter);
            // getRotateAngle returns 0 when the two points lie in different quadrants or on an
            // axis, so such steps leave the angle unchanged.
            totalAngle += rotateAngle;
            handleRotate(totalAngle);
            // Keeps the last step's signed delta, whose sign gives the turn direction.
            mRotateOrientation = rotateAngle;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

}
