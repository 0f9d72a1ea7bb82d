// Stand-in for com.rengwuxian MaterialEditText (the library on Maven Central is built on the old support
// library): an AppCompatEditText with an underline in the set colour.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {
    public static final int FLOATING_LABEL_NONE = 0;
    public static final int FLOATING_LABEL_NORMAL = 1;
    public static final int FLOATING_LABEL_HIGHLIGHT = 2;
    private int floatingLabel;

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUnderlineColor(int color) {
        setSupportBackgroundTintList(ColorStateList.valueOf(color));
    }

    /** The colour of the focused underline. */
    public void setPrimaryColor(int color) {
        setHighlightColor(color);
        setSupportBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setFloatingLabel(int mode) {
        floatingLabel = mode;
    }
}
