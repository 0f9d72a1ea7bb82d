/*
 * An EditText subclass that adds nothing to the base widget's behaviour.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class HomeWorkEditText extends EditText {
    public HomeWorkEditText(Context context) {
        this(context, null);
    }

    /**
     * Passing android.R.attr.editTextStyle instead of 0 keeps the platform's default EditText look
     * when the view is inflated from XML.
     */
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
