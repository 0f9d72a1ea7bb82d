package net.fenrezo.android.handwrite.draw;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Keeps the board's size; when the board shrinks (e.g. turned to landscape) so that the strokes no longer
 * fit, gives the matrix that scales the old board into the new one.
 */
public class MatrixHelper {

    private int mWidth;
    private int mHeight;

    public MatrixHelper(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * True when the strokes' bounds reach past the new size.
     */
    public boolean isNeedChange(int width, int height, RectF drawRect) {
        return drawRect != null && (drawRect.right > width || drawRect.bottom > height);
    }

    /**
     * Takes the new size and gives the scale from the old board into it (never enlarging).
     */
    public Matrix onSizeChange(int width, int height) {
        float scale = Math.min(1f, Math.min(width / (float) mWidth, height / (float) mHeight));
        mWidth = width;
        mHeight = height;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return matrix;
    }
}
