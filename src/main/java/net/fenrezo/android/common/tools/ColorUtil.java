package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.j0;
import androidx.annotation.l_2;
import androidx.annotation.n_2;
import androidx.annotation.t;
import androidx.core.content.c_2;

public class ColorUtil {

    public static int calcColorWithAlpha(@t(from = 0, to = 1) float alpha, @l_2 int originColor){
        // Alpha is scaled to 0..255 and truncated, e.g. 0.5 -> 127.
        int alphaI = (int) (alpha * 255);
        int red = Color.red(originColor);
        int green = Color.green(originColor);
        int blue = Color.blue(originColor);
        return Color.argb(alphaI, red, green, blue);
    }

    @l_2
    public static int parseColor(String colorStr, @l_2 int defaultColor){
        if (!TextUtils.isEmpty(colorStr)){
            try {
                return Color.parseColor(colorStr);
            }catch (Exception e){
                e.printStackTrace();
                return defaultColor;
            }
        }
        return defaultColor;
    }

    @l_2
    public static int parseColor(String colorStr, @n_2 int defaultColorId
            , @j0 Context context){
        if (!TextUtils.isEmpty(colorStr)){
            try {
                return Color.parseColor(colorStr);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return c_2.a(context, defaultColorId);
    }

    @l_2
    public static int parseColor(String colorStr, String defaultColorStr){
        if (!TextUtils.isEmpty(colorStr)){
            try {
                return Color.parseColor(colorStr);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return Color.parseColor(defaultColorStr);
    }
}
