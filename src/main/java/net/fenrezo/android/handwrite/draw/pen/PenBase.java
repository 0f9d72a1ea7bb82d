package net.fenrezo.android.handwrite.draw.pen;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A stroke's type, width, colour and the points it passes through, in board coordinates.
 */
public abstract class PenBase implements IPen {

    protected final PenType mPenType;
    protected float mPenWidth;
    protected int mPenColor;
    protected final List<PointF> mPointFs = new ArrayList<>();

    public PenBase(PenType penType, float width, int color) {
        mPenType = penType;
        mPenWidth = width;
        mPenColor = color;
    }

    public void addPoint(PointF point) {
        mPointFs.add(point);
    }

    public int getPointCount() {
        return mPointFs.size();
    }

    public PointF getPoint(int index) {
        return mPointFs.get(index);
    }

    /**
     * The points' bounds grown by the pen width; null without points.
     */
    public RectF getBounds() {
        if (mPointFs.isEmpty()) {
            return null;
        }
        RectF bounds = new RectF(mPointFs.get(0).x, mPointFs.get(0).y, mPointFs.get(0).x, mPointFs.get(0).y);
        for (PointF point : mPointFs) {
            bounds.union(point.x, point.y);
        }
        bounds.inset(-mPenWidth, -mPenWidth);
        return bounds;
    }

    /**
     * Moves every point through the matrix (the board changed its size).
     */
    public void applyMatrix(Matrix matrix) {
        float[] xy = new float[2];
        for (PointF point : mPointFs) {
            xy[0] = point.x;
            xy[1] = point.y;
            matrix.mapPoints(xy);
            point.set(xy[0], xy[1]);
        }
    }
}
