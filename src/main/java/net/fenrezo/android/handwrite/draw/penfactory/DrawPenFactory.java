/*
 * Hands out a new PenSolid on each call, with width and colour fixed when the factory is made, so
 * strokes never share one pen object.
 */
package net.fenrezo.android.handwrite.draw.penfactory;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.handwrite.draw.pen.PenBase;
import net.fenrezo.android.handwrite.draw.pen.PenSolid;

/**
 * Makes the pen for each new stroke: a solid dark pen, 2dp wide.
 */
public class DrawPenFactory {

    private float mPenWidth;
    private int mPenColor;

    private DrawPenFactory(float penWidth, int penColor) {
        mPenWidth = penWidth;
        mPenColor = penColor;
    }

    public static DrawPenFactory createInstance() {
        // dip2px turns 2dp into pixels once; the colour is opaque dark grey in ARGB.
        return new DrawPenFactory(DisplayUtil.dip2px(2f), 0xFF333333);
    }

    public PenBase createPen() {
        return new PenSolid(mPenWidth, mPenColor);
    }
}
