/*
 * Draws a straight arrow as one closed polygon from the inherited source point to an end point set
 * by appendPoint. The arrow has a head at the end and, when isDouble is set, a second head at the
 * source. getLinePoints turns the two points and the stroke width into the outline. onDraw maps
 * that outline through the matrix, strokes and fills it, keeps the unmapped vertices in sendPoints
 * and keeps the mapped bounds in mBoundaryRec. getBoundary, isInBoundary and isBoundaryOverlap
 * read that cached rectangle, and moveShapeBy shifts both points in place.
 */
package com.baijiayun.brtm.ppt.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class ArrowShape extends Shape {

    /**
     * Refilled on each onDraw with one PointF per outline vertex, in unmapped coordinates; it
     * stays empty until the first draw.
     */
    private final ArrayList<PointF> sendPoints = new ArrayList<>();
    private PointF endPoint;
    private final int fillColor;
    private final boolean isDouble;
    private Paint fillPaint;
    /**
     * Starts empty. After onDraw it holds the matrix-mapped outline bounds, or the unmapped bounds
     * if getBoundary fills it first.
     */
    private final RectF mBoundaryRec = new RectF(0, 0, 0, 0);

    public ArrowShape(Paint paint, boolean needRotate, boolean isDouble) {
        super(paint);
        this.mPaint = paint;
        // Changes the caller's own Paint object to stroke width 1, which fixes the arrow size that
        // getLinePoints computes.
        this.mPaint.setStrokeWidth(1);
        // The fill keeps the paint's color from construction time, so later color changes on the
        // paint do not reach the fill.
        this.fillColor = paint.getColor();
        this.isDouble = isDouble;
    }

    // Outline of the arrow as x/y pairs; a second head at the source point when isDouble is set.
    private float[] getLinePoints() {
        // With stroke width 1, dist is 15, which is how far the tip lies past endPoint and the
        // base for the barb length, and dist2 is 3, half the shaft width.
        float dist = 5 * (3 * mPaint.getStrokeWidth());
        float dist2 = 3 * mPaint.getStrokeWidth();
        // Direction from source to end; endPoint and mSourcePoint must both be non-null here, so
        // check isValid first.
        double angle = Math.atan2(endPoint.y - mSourcePoint.y, endPoint.x - mSourcePoint.x);
        // Each vertex takes two floats: 8 vertices for one head and 11 when the source also gets a
        // head, with the last vertex repeating the tip.
        float[] result = new float[isDouble ? 22 : 16];
        double offsetAngle1 = angle + 3.6651914291880923;
        double offsetAngle2 = angle + 2.6179938779914944;
        // Barb offsets are dist times the square root of 3 long, about 25.98 for dist 15, at two
        // fixed angles added to the line direction.
        double offsetX1 = (float) (dist * Math.sqrt(3)) * Math.cos(offsetAngle1);
        double offsetY1 = (float) (dist * Math.sqrt(3)) * Math.sin(offsetAngle1);
        double offsetX2 = (float) (dist * Math.sqrt(3)) * Math.cos(offsetAngle2);
        double offsetY2 = (float) (dist * Math.sqrt(3)) * Math.sin(offsetAngle2);

        // Example with source (0,0), end (100,0) and stroke 1: angle is 0, the tip is (115,0), and
        // one shaft side runs from (100,3) to (0,3).
        PointF offsetPoint1 = new PointF((float) (endPoint.x + dist * Math.cos(angle)), (float) (endPoint.y + dist * Math.sin(angle)));
        result[0] = offsetPoint1.x;
        result[1] = offsetPoint1.y;
        result[2] = (float) (offsetPoint1.x + offsetX2);
        result[3] = (float) (offsetPoint1.y + offsetY2);
        result[4] = (float) (endPoint.x - dist2 * Math.sin(angle));
        result[5] = (float) (endPoint.y + dist2 * Math.cos(angle));
        result[6] = (float) (mSourcePoint.x - dist2 * Math.sin(angle));
        result[7] = (float) (mSourcePoint.y + dist2 * Math.cos(angle));
        int startIndex = 8;
        if (isDouble) {
            // The second tip sits dist behind the source, (-15,0) in the example, and its barbs
            // use the negated offsets so they point backward.
            PointF offsetPoint2 = new PointF((float) (mSourcePoint.x - dist * Math.cos(angle)), (float) (mSourcePoint.y - dist * Math.sin(angle)));
            result[startIndex++] = (float) (offsetPoint2.x - offsetX1);
            result[startIndex++] = (float) (offsetPoint2.y - offsetY1);
            result[startIndex++] = offsetPoint2.x;
            result[startIndex++] = offsetPoint2.y;
            result[startIndex++] = (float) (offsetPoint2.x - offsetX2);
            result[startIndex++] = (float) (offsetPoint2.y - offsetY2);
        }
        // Starts at index 8 for one head or 14 for two: the other shaft side, (0,-3) to (100,-3)
        // in the example, then the second barb, then back to the tip.
        result[startIndex++] = (float) (mSourcePoint.x + dist2 * Math.sin(angle));
        result[startIndex++] = (float) (mSourcePoint.y - dist2 * Math.cos(angle));
        result[startIndex++] = (float) (endPoint.x + dist2 * Math.sin(angle));
        result[startIndex++] = (float) (endPoint.y - dist2 * Math.cos(angle));
        result[startIndex++] = (float) (offsetPoint1.x + offsetX1);
        result[startIndex++] = (float) (offsetPoint1.y + offsetY1);
        result[startIndex++] = offsetPoint1.x;
        result[startIndex] = offsetPoint1.y;
        return result;
    }

    @Override
    public void appendPoint(PointF point) {
        endPoint = point;
    }

    @Override
    public void copyShape(Shape shape) {
    }

    @Override
    public RectF getBoundary() {
        float[] result = getLinePoints();
        if (result == null) return null;
        // Computes only while the cached rectangle is empty, which RectF also reports for zero
        // width or height. Once filled, the rectangle is returned unchanged until onDraw
        // overwrites it, even after moveShapeBy.
        if (mBoundaryRec.isEmpty()) {
            mBoundaryRec.set(result[0], result[1], result[0], result[1]);
            for (int i = 2; i < result.length; i = (i + 2)) {
                mBoundaryRec.set(Math.min(result[i], mBoundaryRec.left), Math.min(result[i + 1], mBoundaryRec.top),
                        Math.max(result[i], mBoundaryRec.right), Math.max(result[i + 1], mBoundaryRec.bottom));
            }
        }
        return mBoundaryRec;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    @Override
    public ArrayList<PointF> getPoints() {
        return sendPoints;
    }

    @Override
    public boolean isBoundaryOverlap(RectF boundary) {
        // Edges that only touch still count as overlap, because every comparison is strict.
        return !(boundary.right < mBoundaryRec.left || boundary.bottom < mBoundaryRec.top || mBoundaryRec.right < boundary.left || mBoundaryRec.bottom < boundary.top);
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        // Inclusive on all four edges, tested against the bounds of the last computed outline.
        return x >= mBoundaryRec.left && x <= mBoundaryRec.right &&
                y >= mBoundaryRec.top && y <= mBoundaryRec.bottom;
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        return false;
    }

    @Override
    public boolean isValid() {
        return endPoint != null && mSourcePoint != null;
    }

    @Override
    public void moveShapeBy(float dx, float dy) {
        endPoint.x += dx;
        endPoint.y += dy;
        mSourcePoint.x += dx;
        mSourcePoint.y += dy;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo shapeRegionInfo) {
        // Nothing is drawn when both coordinate deltas are zero, so only zero-length arrows are
        // skipped.
        if (mSourcePoint == null || endPoint == null || (endPoint.x - mSourcePoint.x == 0 && endPoint.y - mSourcePoint.y == 0)) {
            return;
        }
        float[] result = getLinePoints();
        if (result == null) return;
        float[] temp = new float[result.length];
        // Copy taken before mapPoints, which rewrites result in place; temp keeps the unmapped
        // vertices for sendPoints, while result feeds the path and bounds.
        System.arraycopy(result, 0, temp, 0, result.length);
        if (matrix != null) {
            matrix.mapPoints(result);
        }
        mBoundaryRec.set(result[0], result[1], result[0], result[1]);
        sendPoints.clear();
        Path path = new Path();
        path.moveTo(result[0], result[1]);
        sendPoints.add(new PointF(temp[0], temp[1]));
        for (int i = 2; i < result.length; i = (i + 2)) {
            path.lineTo(result[i], result[i + 1]);
            sendPoints.add(new PointF(temp[i], temp[i + 1]));
            mBoundaryRec.set(Math.min(result[i], mBoundaryRec.left), Math.min(result[i + 1], mBoundaryRec.top),
                    Math.max(result[i], mBoundaryRec.right), Math.max(result[i + 1], mBoundaryRec.bottom));
        }
        path.close();
        // With a null canvas the call still refreshes sendPoints and the bounds, so it can measure
        // without drawing.
        if (canvas == null) return;
        canvas.drawPath(path, mPaint);
        // A fill color of 0 skips the fill and leaves only the width-1 outline stroke.
        if (fillColor != 0) {
            if (fillPaint == null) {
                fillPaint = new Paint();
            }
            fillPaint.setAntiAlias(true);
            fillPaint.setDither(true);
            fillPaint.setColor(fillColor);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Alpha is forced to opaque after setColor, so a translucent paint color still fills
            // solid.
            fillPaint.setAlpha(0xFF);
            canvas.drawPath(path, fillPaint);
        }
    }

    @Override
    public void scaleShapeBy(int operation, float x, float y, float z, float w, RectF bound, boolean rotate) {
    }

    @Override
    public void setAngle(float angle) {
    }
}
