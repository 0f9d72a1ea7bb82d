/*
 * A CheckBox that, when checked, draws a filled bar along its bottom edge, centred horizontally.
 * The bar's colour, thickness, width and minimum and maximum width come from styled attributes or
 * from setters. A width of -2 means the bar matches the text width. Any other non-positive width
 * means it spans the whole view. Every setter invalidates, so changes show immediately.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.CheckBox;

import net.fenrezo.xuelets.R;

public class XLCheckBox extends CheckBox {
    /**
     * Reused for every draw instead of allocating a new paint each time.
     */
    private Paint defaultPaint = new Paint();

    private float min_width_line;

    private float max_width_line;

    /**
     * A positive value is a width in pixels, -2 follows the text width, and any other value falls
     * back to the view width.
     */
    private float width_line;

    private int color_line;

    private float thick_line;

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

    /**
     * Scales by screen density and uses the system resources when there is no context.
     */
    public float dip2px(float dip) {
        Resources mResources = getContext() == null ? Resources.getSystem() : getContext()
                .getResources();
        DisplayMetrics metrics = mResources.getDisplayMetrics();
        float px = metrics.density * dip;
        return px;
    }

    /**
     * Reads the attributes by index. The defaults are an orange colour, a 6 px thickness, and -1
     * for the minimum and maximum (no limit).
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XLCheckBox);
        color_line = array.getColor(0, 0xFFFC6C26);
        thick_line = array.getDimension(1, 6);
        // A missing width means text width (-2), and a dimension or dimension reference is
        // resolved to pixels. A plain integer is taken as is, so -2 can be given directly. Any
        // other type leaves the width at 0, which means view width.
        TypedValue typedValue = array.peekValue(2);
        if (typedValue == null) {
            width_line = -2;
        } else if (typedValue.type == TypedValue.TYPE_DIMENSION) {
            width_line = array.getDimension(2, -2);
        } else if (typedValue.type == TypedValue.TYPE_REFERENCE) {
            int id = array.getResourceId(2, -1);
            if (id > 0) {
                width_line = context.getResources().getDimension(id);
            }
        } else if (typedValue.type == TypedValue.TYPE_INT_DEC) {
            width_line = array.getInteger(2, -2);
        }
        min_width_line = array.getDimension(3, -1);
        max_width_line = array.getDimension(4, -1);
        array.recycle();

    }

    @Override
    protected void onDraw(Canvas c) {
        // For example, with the view 300 wide and text measuring 120, the bar runs from (300 −
        // 120) / 2 = 90 to (120 + 300) / 2 = 210.
        if (isChecked()) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            float bottom = height;
            float top = bottom - thick_line;
            float left = 0.0F;
            float right = width_line > 0 ? width_line : width;
            // With -2 but no text, the bar keeps the view width.
            if (width_line == -2) {
                CharSequence text = getText();
                if (text != null && !TextUtils.isEmpty(text.toString())) {
                    Paint textPaint = getPaint();
                    right = textPaint.measureText(text.toString());
                }
            }
            // The minimum and maximum apply only when positive, and the minimum is checked first.
            if (min_width_line > 0) {
                if (right < min_width_line) {
                    right = min_width_line;
                }
            }
            if (max_width_line > 0) {
                if (right > max_width_line) {
                    right = max_width_line;
                }
            }
            left = (width - right) / 2.0F;
            right = (right + width) / 2.0F;
            defaultPaint.setColor(color_line);
            defaultPaint.setStyle(Style.FILL);
            c.drawRect(left, top, right, bottom, defaultPaint);
        }
        // The bar is drawn before the checkbox itself, so the text and button paint over it.
        super.onDraw(c);

    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    public void setUnderLineColor(int color) {
        this.color_line = color;
        invalidate();
    }

    /**
     * Takes dips and converts them to pixels.
     */
    public void setUnderLineThink(float dip) {
        setUnderLineThinkPx(dip2px(dip));
    }

    public void setUnderLineThinkPx(float px) {
        this.thick_line = px;
        invalidate();
    }

    /**
     * Only positive values are converted, so sentinels such as -2 pass through unchanged.
     */
    public void setUnderLineWidth(float dip) {
        if (dip > 0) {
            dip = dip2px(dip);
        }
        setUnderLineWidthPx(dip);
    }

    public void setUnderLineWidthPx(float px) {
        this.width_line = px;
        invalidate();
    }
}
