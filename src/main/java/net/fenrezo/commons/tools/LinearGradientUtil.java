/*
 * Blends two colors channel by channel at a given fraction, always returning a fully opaque color;
 * the alpha of both inputs is ignored.
 */
package net.fenrezo.commons.tools;

import android.graphics.Color;
import androidx.annotation.ColorInt;

public class LinearGradientUtil {
    /**
     * @param fraction value from 0 to 1
     */
    public static int getColor(@ColorInt int startColor, @ColorInt int endColor, float fraction) {
        int rs = Color.red(startColor);
        int gs = Color.green(startColor);
        int bs = Color.blue(startColor);
        int re = Color.red(endColor);
        int ge = Color.green(endColor);
        int be = Color.blue(endColor);

        // Adding 0.5 before the int cast rounds to nearest: red from 0 to 255 at 0.5 gives 127.5 +
        // 0.5, so 128. The fraction is not clamped here.
        return Color.argb(0xFF, (int) (rs + (re - rs) * fraction + 0.5), (int) (gs + (ge - gs) * fraction + 0.5), (int) (bs + (be - bs) * fraction + 0.5));
    }
}
