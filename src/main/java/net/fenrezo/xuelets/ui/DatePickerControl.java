/*
 * A BaseLinearLayout subclass whose constructors only pass their arguments to the superclass. Its
 * onClick and init have empty bodies, so it adds no behavior of its own.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.xuelets.ui.widget.custom.BaseLinearLayout;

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

    @Override
    public void onClick(View v) {

    }

    protected void init() {

    }
}
