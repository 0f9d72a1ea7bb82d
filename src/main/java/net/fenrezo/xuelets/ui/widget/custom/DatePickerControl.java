/*
 * A linear-layout subclass whose four constructors only pass their arguments on to the base class;
 * init and onClick have empty bodies, so the view shows no content of its own and does nothing on
 * a click.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DatePickerControl extends BaseLinearLayout {
    public DatePickerControl(Context context) {
        super(context);
    }

    public DatePickerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DatePickerControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Empty, and none of the constructors here call it.
     */
    protected void init() {

    }

    @Override
    public void onClick(View v) {

    }
}
