package net.fenrezo.android.handwrite.draw.pen;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * One stroke on the hand-writing board.
 */
public interface IPen {

    enum PenType {
        PEN
    }

    void draw(Canvas canvas, int dx, int dy);

    /**
     * The area the newest points changed, to repaint only that; null with fewer than two points.
     */
    Rect getDraftRect();
}
