/*
 * Immutable width and height of a frame in pixels; toString joins them with an "x", so 1280 and
 * 720 give "1280x720".
 */
package net.fenrezo.android.common.compress.info;

/**
 * A video frame size in pixels.
 */
public class Size {
    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
