/*
 * Shrinks and fades ViewPager pages as they move away from the centre, and nudges them slightly
 * toward the middle.
 */
package net.fenrezo.android.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerScaleAlphaTransform implements ViewPager.PageTransformer {

    // 最大尺寸比例
    private static final float MAX_SCALE = 1.0f;
    // 最小尺寸比例
    private static final float MIN_SCALE = 0.7f;
    // 最大透明度
    private static final float MAX_ALPHA = 1.0f;
    // 最小透明度
    private static final float MIN_ALPHA = 0.8f;

    @Override
    public void transformPage(@NonNull View view, float position) {
        // Scale the page down (between MIN_SCALE and MAX_SCALE)
        if (position <= MAX_SCALE && position >= -MAX_SCALE) {
            // MAX_SCALE also serves as the range bound, so only pages within one page of the
            // centre are interpolated; at position 0.5 the scale is 1 - 0.5 * 0.3 = 0.85 and the
            // alpha is 0.9.
            float scale = MAX_SCALE - Math.abs(position) * (MAX_SCALE - MIN_SCALE);
            // Alpha the page (between MIN_ALPHA and MAX_ALPHA)
            view.setAlpha(MAX_ALPHA - Math.abs(position) * (MAX_ALPHA - MIN_ALPHA));
            view.setScaleX(scale);
            // Pages on the right shift left by 2 * scale px, and pages on the left shift right; at
            // exactly 0 the translation is left as it was.
            if (position > 0){
                view.setTranslationX(-2*scale);
            }else if (position < 0){
                view.setTranslationX(2*scale);
            }
            view.setScaleY(scale);
        } else {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        }
    }
}
