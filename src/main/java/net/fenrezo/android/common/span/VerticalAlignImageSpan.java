/*
 * An ImageSpan that loads a drawable at its minimum size and, when drawn, centres it vertically on
 * the text's ascent-to-descent band around the baseline.
 */
package net.fenrezo.android.common.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public class VerticalAlignImageSpan extends ImageSpan {
    public VerticalAlignImageSpan(Context context, @DrawableRes int resourceId) {
        super(createFitDrawable(context,resourceId));
    }

    public static Drawable createFitDrawable(Context context, @DrawableRes int resourceId) {
        Drawable drawable = context.getResources().getDrawable(resourceId);
        // The span measures its width and height from these bounds, so they must be set before the
        // span is laid out.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The first term is the midpoint between ascent and descent around baseline y, and half
        // the drawable height is subtracted from it; e.g. y=100, ascent=-40, descent=10 and a 30
        // px drawable give 85-15=70, so the drawable spans 70 to 100.
        int transY = ((y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2);
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
