/*
 * Check box that paints a colored bar along its bottom edge while checked. Color, thickness, width
 * and min/max limits are read from XML attributes in init and can be changed later through setters
 * that invalidate the view. The width uses sentinels: a positive value is a fixed pixel width, -2
 * sizes the bar to the text, and any other non-positive value fills the view width. onDraw
 * resolves that width, clamps it and centers the bar.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatCheckBox;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;

public class XLCheckBox extends AppCompatCheckBox {
    private int color_line;
    private float thick_line;
    private float width_line;
    private float min_width_line;
    private float max_width_line;


    private Paint defaultPaint = new Paint();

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

    public void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XLCheckBox);

        color_line = ta.getColor(R.styleable.XLCheckBox_underlineColor, 0xFFFC6C26);
        // The default 6 is in pixels, since getDimension returns its default value unconverted.
        thick_line = ta.getDimension(R.styleable.XLCheckBox_underlineThick, 6);

        // peekValue lets the width be given as a dimension, a dimension reference or a plain
        // integer; a missing attribute selects -2, the wrap-to-text mode.
        TypedValue typedValue = ta.peekValue(R.styleable.XLCheckBox_underlineWidth);
        if (typedValue == null) {
            width_line = -2;
        } else {
            switch (typedValue.type) {
                case TypedValue.TYPE_REFERENCE:
                    int resourceId = ta.getResourceId(R.styleable.XLCheckBox_underlineWidth, -1);
                    // An unresolved reference, like any unlisted value type, leaves width_line at
                    // 0, which onDraw treats as fill.
                    if (resourceId > 0) {
                        width_line = context.getResources().getDimension(resourceId);
                    }
                    break;
                case TypedValue.TYPE_DIMENSION:
                    width_line = ta.getDimension(R.styleable.XLCheckBox_underlineWidth, -2);
                    break;
                case TypedValue.TYPE_INT_DEC:
                    // Plain integers are used as they are, so -2 selects wrap and a positive
                    // number is a pixel width.
                    width_line = ta.getInteger(R.styleable.XLCheckBox_underlineWidth, -2);
                    break;
                default:
                    break;
            }
        }

        // -1 means no limit; onDraw only applies limits above zero.
        min_width_line = ta.getDimension(R.styleable.XLCheckBox_underlineMinWidth, -1);
        max_width_line = ta.getDimension(R.styleable.XLCheckBox_underlineMaxWidth, -1);

        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isChecked()) {
            int viewWidth = getMeasuredWidth();
            float viewHeight = getMeasuredHeight();

            float top = viewHeight - thick_line;
            float left;
            float right;

            float lineWidth = width_line;

            // Wrap mode falls back to fill when the text is null or empty.
            if (width_line > 0) {
                //size
            } else if (width_line == -2 && getText() != null && !TextUtils.isEmpty(getText().toString())) {
                //wrap
                lineWidth = getPaint().measureText(getText().toString());
            } else {
                //fill
                lineWidth = viewWidth;
            }
            // The minimum is applied before the maximum, so if min exceeds max the maximum wins.
            if (min_width_line > 0) {
                if (lineWidth < min_width_line) {
                    lineWidth = min_width_line;
                }
            }
            if (max_width_line > 0) {
                if (lineWidth > max_width_line) {
                    lineWidth = max_width_line;
                }
            }
            // Centers the bar: a 200 px wide view with an 80 px line gives left 60 and right 140;
            // vertically it runs from height minus thickness down to the bottom edge.
            left = (viewWidth - lineWidth) / 2;
            right = (viewWidth + lineWidth) / 2;
            defaultPaint.setColor(color_line);
            defaultPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(left, top, right, viewHeight, defaultPaint);
        }
        // The bar is painted first so the box and text are drawn over it.
        super.onDraw(canvas);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws at once so the bar appears or disappears with the new state.
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    public void setUnderLineColor(int color) {
        color_line = color;
        invalidate();
    }

    public void setUnderLineThink(float dp) {
        setUnderLineThinkPx(DisplayUtil.dip2px(dp));
    }

    public void setUnderLineThinkPx(float px) {
        thick_line = px;
        invalidate();
    }

    /**
     * Positive widths are taken as dp and converted; zero and negative values pass through
     * unchanged so the wrap and fill sentinels can still be set.
     */
    public void setUnderLineWidth(float width) {
        if (width > 0) {
            setUnderLineWidthPx(DisplayUtil.dip2px(width));
        } else {
            setUnderLineWidthPx(width);
        }
    }

    public void setUnderLineWidthPx(float widthPx) {
        width_line = widthPx;
        invalidate();
    }
}
