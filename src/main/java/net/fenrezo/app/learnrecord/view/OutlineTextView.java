/*
 * Draws the text twice: first as a stroke in OUTLINE_COLOR, then as a fill in the view's own
 * colour on top of it.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text has a dark outline, so a count stays readable over a picture.
 */
public class OutlineTextView extends AppCompatTextView {
    private static final int OUTLINE_COLOR = 0xFF5A3A00;

    public OutlineTextView(Context context) {
        super(context);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        // The current colour is saved before the stroke pass changes it, so the fill pass can
        // restore it.
        int textColor = getCurrentTextColor();
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp wide, for example 6 px at density 2; it straddles each glyph edge, so
        // half of it lies outside the letters.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        setTextColor(OUTLINE_COLOR);
        super.onDraw(canvas);
        // The fill pass comes second so it covers the inner half of the stroke and leaves only the
        // outer rim visible.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        setTextColor(textColor);
        super.onDraw(canvas);
    }
}
