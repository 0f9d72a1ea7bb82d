/*
 * Builds colour ints: it sets a colour's alpha from a 0–1 fraction, and it parses colour strings
 * with three kinds of fallback.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.FloatRange;
import androidx.core.content.ContextCompat;

public class ColorUtil {

    public static int calcColorWithAlpha(@FloatRange(from = 0, to = 1) float alpha, @ColorInt int originColor){
        // The fraction is scaled and truncated, so 0.5 gives (int) 127.5 = 127, and the original
        // alpha of originColor is dropped.
        int alphaI = (int) (alpha * 255);
        int red = Color.red(originColor);
        int green = Color.green(originColor);
        int blue = Color.blue(originColor);
        return Color.argb(alphaI, red, green, blue);
    }

    @ColorInt
    public static int parseColor(String colorStr, @ColorInt int defaultColor){
        if (!TextUtils.isEmpty(colorStr)){
            try {
                // A parse failure is printed and returns defaultColor, as does a null or empty
                // string.
                return Color.parseColor(colorStr);
            }catch (Exception e){
                e.printStackTrace();
                return defaultColor;
            }
        }
        return defaultColor;
    }

    @ColorInt
    public static int parseColor(String colorStr, @ColorRes int defaultColorId
            , @NonNull Context context){
        if (!TextUtils.isEmpty(colorStr)){
            try {
                return Color.parseColor(colorStr);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Reached on empty input or a parse failure, and the resource id is resolved against the
        // given context.
        return ContextCompat.getColor(context, defaultColorId);
    }

    @ColorInt
    public static int parseColor(String colorStr, String defaultColorStr){
        if (!TextUtils.isEmpty(colorStr)){
            try {
                return Color.parseColor(colorStr);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The fallback string is parsed without a guard, so it must itself be a valid colour or
        // this call throws.
        return Color.parseColor(defaultColorStr);
    }
}
