/*
 * Draws a solid pen stroke as a smoothed path using a round-capped, anti-aliased stroke paint.
 * draw joins the recorded points with quadratic curves that end at midpoints between neighbouring
 * points. getDraftRect gives the small area around the newest segment that must be repainted as
 * the stroke grows.
 */
package net.fenrezo.android.handwrite.draw.pen;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

public class PenSolid extends PenBase {
    private Paint penAttr;


    public PenSolid(float width, int color) {
        super(IPen.PenType.PEN, width, color);
        // The corner effect's radius equals the pen width, rounding sharp turns further, and the
        // stroke is drawn one pixel wider than the pen width.
        CornerPathEffect effect = new CornerPathEffect(width);
        penAttr = new Paint(Paint.ANTI_ALIAS_FLAG);
        penAttr.setColor(mPenColor);
        penAttr.setStyle(Paint.Style.STROKE);
        penAttr.setStrokeJoin(Paint.Join.ROUND);
        penAttr.setStrokeCap(Paint.Cap.ROUND);
        penAttr.setStrokeWidth(mPenWidth + 1);
        penAttr.setPathEffect(effect);
    }

    @Override
    public void draw(Canvas canvas, int dx, int dy) {
        int pointSize = getPointCount();
        canvas.save();
        canvas.translate(dx, dy);
        // A single point draws nothing; at least two are needed.
        if (pointSize > 1) {
            Path path = new Path();
            PointF last = getPoint(0);
            path.moveTo(last.x, last.y);
            PointF now;
            boolean isSameLineOrPoint = true;
            for (int i = 1; i < mPointFs.size(); i++) {
                now = getPoint(i);
                // Each step uses the previous point as control and ends at the midpoint, e.g. last
                // (0,0) and now (10,4) end the curve at (5,2).
                path.quadTo(last.x, last.y, (now.x + last.x) / 2f, (now.y + last.y) / 2f);
                // Stays true only while every point equals its predecessor; after the first
                // differing pair it remains false.
                isSameLineOrPoint = isSameLineOrPoint ? last.equals(now) : isSameLineOrPoint;
                last = now;
            }
            // all points identical: a path would draw nothing, so draw a dot instead
            if (isSameLineOrPoint) {
                canvas.drawPoint(last.x, last.y, penAttr);
            } else {
                canvas.drawPath(path, penAttr);
            }
        }
        canvas.restore();
    }


    @Override
    public Rect getDraftRect() {
        Rect rect = null;
        int pointSize = getPointCount();
        if (pointSize > 1) {
            // Bounds the last two points, widened by the third-last when present. For points
            // (10,10) and (20,30) with pen width 4, the box (10,10,20,30) grows to (6,6,24,34).
            PointF last = getPoint(pointSize - 2);
            PointF now = getPoint(pointSize - 1);
            int left = (int) (now.x > last.x ? last.x : now.x);
            int right = (int) (now.x < last.x ? last.x : now.x);
            int top = (int) (now.y > last.y ? last.y : now.y);
            int bottom = (int) (now.y < last.y ? last.y : now.y);
            rect = new Rect(left, top, right, bottom);
            if (pointSize > 2) {
                PointF p = getPoint(pointSize - 3);
                rect.union((int) p.x, (int) p.y);
            }
            rect.set(rect.left - (int) mPenWidth,
                    rect.top - (int) mPenWidth,
                    rect.right + (int) mPenWidth,
                    rect.bottom + (int) mPenWidth);
        }
        // Null when there are fewer than two points.
        return rect;
    }
}
