/*
 * Hands out Glide bitmap transformations and reuses instances that were built with the same
 * arguments. Each public getter builds a string key from its prefix and arguments and looks it up
 * in one shared map of weak references. On a miss, or when the referent has been collected, it
 * creates a new transformation and stores it under that key. Because the references are weak, the
 * garbage collector can drop instances no caller still holds, so a later call with the same
 * arguments may get a new instance.
 */
package net.fenrezo.android.core.image.transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.bumptech.glide.load.Transformation;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TransformationProvider {

    //region key
    private static final String CIRCLE_KEY = "CIRCLE";

    private static final String COLOR_FILTER_KEY = "COLOR_FILTER_KEY";

    private static final String ROUND_KEY = "ROUND";

    private static final String WATER_MARK_COLOR_FILTER_KEY = "WATER_MARK_COLOR_FILTER_KEY";

    private static final String WATER_MARK_KEY = "WATER_MARK_KEY";

    //endregion

    private HashMap<String, WeakReference<Transformation<Bitmap>>> mTransformProvider = new HashMap<>(5);

    private Transformation<Bitmap> getTransformation(String key) {
        // The presence check is needed because get on a missing key returns null, and calling
        // get() on that null would throw.
        if (!mTransformProvider.containsKey(key)) {
            return null;
        }

        Transformation<Bitmap> transformation = mTransformProvider.get(key).get();
        if (transformation == null) {
            return null;
        }
        return transformation;
    }

    private void putTransformation(String key, Transformation<Bitmap> transformation) {
        // Overwrites any earlier entry for the key, including one whose reference was already
        // cleared.
        mTransformProvider.put(key, new WeakReference<>(transformation));
    }


    public Transformation<Bitmap> getCircleTransformation(int borderPx, int borderColor) {
        // The key is the prefix followed by the decimal values, separated by "_". For example,
        // borderPx 2 and color 0xFFFFFFFF give "CIRCLE2_-1".
        String key = CIRCLE_KEY + borderPx + "_" + borderColor;

        Transformation<Bitmap> transformation = getTransformation(key);
        if (transformation != null) {
            return transformation;
        }

        transformation = new CropCircleTransformation(borderPx, borderColor);
        putTransformation(key, transformation);
        return transformation;
    }

    public Transformation<Bitmap> getColorFilterTransformation(@ColorInt int color) {
        // The key is the prefix followed by the signed decimal color with no separator; for
        // example 0xFFFF0000 (-65536) gives COLOR_FILTER_KEY-65536.
        String key = COLOR_FILTER_KEY + color;

        Transformation<Bitmap> transformation = getTransformation(key);
        if (transformation != null) {
            return transformation;
        }

        transformation = new ColorFilterTransformation(color);
        putTransformation(key, transformation);
        return transformation;
    }

    public Transformation<Bitmap> getRoundTransformation(int radius, RoundedCornersTransformation.CornerType cornerType) {
        // The key joins the radius with the corner type's string form; only these two vary because
        // the middle constructor argument is always 0.
        String key = ROUND_KEY + radius + cornerType;

        Transformation<Bitmap> transformation = getTransformation(key);

        if (transformation != null) {
            return transformation;
        }

        transformation = new RoundedCornersTransformation(radius, 0, cornerType);
        putTransformation(key, transformation);
        return transformation;
    }

    public Transformation<Bitmap> getWaterMarkColorFilterTransformation(Context context,
                                                                        @DrawableRes int resId,
                                                                        int gravity,
                                                                        @ColorInt int color) {
        // Context is not part of the key, so while an earlier instance is still reachable it is
        // returned even when a different Context is passed.
        String key = WATER_MARK_COLOR_FILTER_KEY + gravity + resId + color;
        Transformation<Bitmap> transformation = getTransformation(key);
        if (transformation != null) {
            return transformation;
        }

        transformation = new WatermarkColorFilterTransformation(context, resId, gravity, color);
        putTransformation(key, transformation);
        return transformation;
    }

    public Transformation<Bitmap> getWatermarkTransformation(Context context, @DrawableRes int markId, int gravity) {
        // Gravity and mark id are joined the same way but without a color, and reuse likewise
        // ignores the Context.
        String key = WATER_MARK_KEY + gravity + markId;
        Transformation<Bitmap> transformation = getTransformation(key);
        if (transformation != null) {
            return transformation;
        }

        transformation = new WatermarkTransformation(context, markId, gravity);
        putTransformation(key, transformation);
        return transformation;
    }


}
