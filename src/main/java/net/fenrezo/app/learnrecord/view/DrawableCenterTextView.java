/*
 * Text view that horizontally centers its text, together with a left or right compound drawable,
 * by translating the canvas before the normal draw. The text width is measured from the whole
 * string on one line.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = this.getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            Drawable drawableRight = drawables[2];
            float textWidth = this.getPaint().measureText(this.getText().toString());
            // 水平居中
            if (drawableLeft == null && drawableRight == null) {
                // With no drawable, a width of 300 and text of 100 shift the canvas by 100.
                canvas.translate((this.getWidth() - textWidth) / 2, 0);
            } else {
                float drawableWidth;
                int drawablePadding = this.getCompoundDrawablePadding();
                // When both sides have drawables, only the left one is counted.
                if (drawableLeft != null) {
                    drawableWidth = drawableLeft.getIntrinsicWidth();
                    float bodyWidth = textWidth + drawablePadding + drawableWidth;
                    canvas.translate((this.getWidth() - bodyWidth) / 2, 0);
                } else {
                    drawableWidth = drawableRight.getIntrinsicWidth();
                    float bodyWidth = textWidth + drawablePadding + drawableWidth;
                    // The right padding shrinks the layout width to the body, so the text ends
                    // just before the drawable. For example, width 300, text 100, padding 10 and
                    // drawable 40 give a body of 150, a right padding of 150 and a shift of 75.
                    this.setPadding(0, 0, (int) (this.getWidth() - bodyWidth), 0);
                    canvas.translate((this.getWidth() - bodyWidth) / 2, 0);
                }
            }
        }

        super.onDraw(canvas);
    }

}
