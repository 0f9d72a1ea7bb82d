// Stand-in for com.rengwuxian MaterialAutoCompleteTextView (the library on Maven Central is built on the old
// support library): an AppCompatAutoCompleteTextView with an underline in the set colour.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class MaterialAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public MaterialAutoCompleteTextView(Context context) {
        super(context);
    }

    public MaterialAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUnderlineColor(int color) {
        setSupportBackgroundTintList(ColorStateList.valueOf(color));
    }
}
