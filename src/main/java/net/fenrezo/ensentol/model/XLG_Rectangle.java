/*
 * Turns two corner points into a Rect once, then hands out that rect, the paint it was given, and
 * a path for drawing.
 */
package net.fenrezo.ensentol.model;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * A rectangle cut out of the guide's overlay, given by its top-left and bottom-right corners.
 */
public class XLG_Rectangle extends XLG_Shape {

    private final Rect rect;
    private final Paint paint;

    public XLG_Rectangle(Point leftTop, Point rightBottom, Paint paint) {
        // Corners are stored as given, not reordered, so leftTop must be above and left of
        // rightBottom for a positive width and height.
        this.rect = new Rect(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y);
        this.paint = paint;
    }

    public Rect getRect() {
        return rect;
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public Path getPath() {
        // Builds a new closed clockwise Path on each call.
        Path path = new Path();
        path.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW);
        return path;
    }
}
