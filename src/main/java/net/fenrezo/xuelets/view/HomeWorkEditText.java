/*
 * An EditText whose constructors all end in the three-argument one, which calls initView once the
 * base class is set up.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class HomeWorkEditText extends EditText {


    /**
     * Passing android.R.attr.editTextStyle keeps the platform EditText look when no style is
     * given.
     */
    public HomeWorkEditText(Context context) {
        this(context, null, android.R.attr.editTextStyle);
    }

    public HomeWorkEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public HomeWorkEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context){

    }
}
