/*
 * Check box that paints a filled underline along its bottom edge while checked, underneath the
 * normal drawing. The color, thickness, width and width limits come from XML attributes read once
 * in init, and setters can change them later, each triggering a redraw. The line width is fixed,
 * follows the measured text, or spans the whole view. It is then clamped to the optional minimum
 * and maximum and centred horizontally.
 */
package net.fenrezo.xuelets.assignhomework.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

import net.fenrezo.xuelets.R;

public class XLCheckBox extends CheckBox {
    private Paint defaultPaint = new Paint();
    /**
     * A positive value is a fixed width in pixels and -2 follows the text width; any other value,
     * including the default 0, makes the line span the full view width in onDraw.
     */
    private float width_line;
    /**
     * -1 from init means no limit here and in max_width_line; only positive values are applied.
     */
    private float min_width_line;
    private float max_width_line;
    private float thick_line;
    private int color_line;

    public XLCheckBox(Context context) {
        this(context, null);
    }

    public XLCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public XLCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public float dip2px(float dipValue) {
        final float scale = (getContext() == null ? Resources.getSystem() : getContext().getResources()).getDisplayMetrics().density;
        return dipValue * scale;
    }

    public void init(Context context, AttributeSet attrs) {

        // The styleable is read by index: 0 color, 1 thickness (default 6px), 2 width, 3 minimum
        // and 4 maximum width.
        TypedArray tb = context.obtainStyledAttributes(attrs, R.styleable.XLCheckBox);

        color_line = tb.getColor(0, 0xFFFC6C26);
        thick_line = tb.getDimension(1, 6);
        TypedValue value = tb.peekValue(2);
        // -2 means the underline follows the text width
        if (value == null) {
            width_line = -2;
        } else if (value.type == TypedValue.TYPE_DIMENSION) {
            width_line = tb.getDimension(2, -2);
        } else if (value.type == TypedValue.TYPE_REFERENCE) {
            // A reference without a positive id, or a width of any other value type, leaves
            // width_line at 0, which draws at full view width.
            int resourceId = tb.getResourceId(2, -1);
            if (resourceId > 0) {
                width_line = context.getResources().getDimension(resourceId);
            }
        } else if (value.type == TypedValue.TYPE_INT_DEC) {
            // A plain integer is used as a pixel value as it stands, which lets XML give the -2
            // sentinel directly.
            width_line = tb.getInteger(2, -2);
        }
        min_width_line = tb.getDimension(3, -1);
        max_width_line = tb.getDimension(4, -1);
        // Must come after every read, since the TypedArray cannot be used once recycled.
        tb.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isChecked()) {
            int w = getMeasuredWidth(), h = getMeasuredHeight();
            // The band runs from h - thick_line down to the bottom edge, e.g. h=60 with thickness
            // 6 fills rows 54 to 60.
            float y_line = h - thick_line;
            float width_line_c = w;

            if (width_line > 0) {
                width_line_c = width_line;
            } else if (width_line == -2) {
                if (getText() != null && !TextUtils.isEmpty(getText().toString())) {
                    width_line_c = getPaint().measureText(getText().toString());
                }
            }
            // Example: w=200, text width 80 and minimum 100 give a width of 100, so the line spans
            // x=50 to x=150.
            if (min_width_line > 0 && width_line_c < min_width_line) {
                width_line_c = min_width_line;
            }
            if (max_width_line > 0 && width_line_c > max_width_line) {
                width_line_c = max_width_line;
            }

            float x_left = (w - width_line_c) / 2;
            float x_right = (w + width_line_c) / 2;
            defaultPaint.setColor(color_line);
            defaultPaint.setStyle(Paint.Style.FILL);
            // Drawn before super.onDraw, so the button and text are painted over the underline.
            canvas.drawRect(x_left, y_line, x_right, h, defaultPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // onDraw depends on the checked state, so the view must redraw to show or hide the line.
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    public void setUnderLineColor(int color_line) {
        this.color_line = color_line;
        invalidate();
    }

    public void setUnderLineThink(float thickDp) {
        // Converts dp to pixels before storing, e.g. 2dp at density 3 gives 6px.
        float thinkPxF = dip2px(thickDp);
        setUnderLineThinkPx(thinkPxF);
    }

    public void setUnderLineThinkPx(float thinkPx) {
        this.thick_line = thinkPx;
        invalidate();
    }

    public void setUnderLineWidth(float widthDp) {
        // Only positive values are converted from dp; zero and negative values pass through
        // unchanged, so -2 still means text width.
        if (widthDp > 0) {
            float widthPx = dip2px(widthDp);
            setUnderLineWidthPx(widthPx);
        } else {
            setUnderLineWidthPx(widthDp);
        }
    }

    public void setUnderLineWidthPx(float widthPx) {
        this.width_line = widthPx;
        invalidate();
    }

}
