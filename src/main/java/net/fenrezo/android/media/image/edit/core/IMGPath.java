package net.fenrezo.android.media.image.edit.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One doodle stroke in the image's own coordinates, so it stays in place when the image is moved or zoomed.
 */
public class IMGPath {

    private final Path path;
    private final int color;
    private final float width;

    public IMGPath(Path path, int color, float width) {
        this.path = path;
        this.color = color;
        this.width = width;
    }

    public Path getPath() {
        return path;
    }

    public void onDrawDoodle(Canvas canvas, Paint paint) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }
}
