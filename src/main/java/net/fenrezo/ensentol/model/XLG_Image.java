/*
 * Describes one image on a guide page: either a Bitmap or a Drawable, chosen by the constructor
 * used, plus src and dist rectangles and an optional Paint.
 */
package net.fenrezo.ensentol.model;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class XLG_Image {
    private Bitmap bitmap;

    /**
     * Null when the Bitmap constructor is used, just as bitmap is null with the Drawable one; the
     * drawing code checks bitmap first.
     */
    private Drawable drawable;

    private Rect src;
    private Rect dist;
    private Paint paint;

    public XLG_Image(Bitmap bitmap, Rect src, Rect dist, Paint paint) {
        this.bitmap = bitmap;
        this.src = src;
        this.dist = dist;
        this.paint = paint;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Rect getDist() {
        return dist;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Paint getPaint() {
        return paint;
    }

    public Rect getSrc() {
        return src;
    }

    public XLG_Image(Drawable drawable, Rect src, Rect dist, Paint paint) {
        this.drawable = drawable;
        this.src = src;
        this.dist = dist;
        this.paint = paint;
    }
}
