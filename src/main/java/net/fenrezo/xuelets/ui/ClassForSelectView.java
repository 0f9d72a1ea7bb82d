/*
 * A checkbox that is itself the class label and reports every change of its checked state to one
 * listener. setData sets the text and only then hooks this view up as its own change and click
 * listener, so state changes before setData are not reported.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import net.fenrezo.xuelets.ui.model.M_Class;

public class ClassForSelectView extends CheckBox implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    protected M_Class mClass;
    protected ClassForSelectViewListener listener;

    public ClassForSelectView(Context context) {
        super(context);
    }

    public ClassForSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassForSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClassForSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setData(M_Class mClass) {
        this.mClass = mClass;
        if (mClass != null) {
            setText(mClass.getClassname());
        }
        // From here on, changes made by code, not only taps, also reach the listener.
        setOnCheckedChangeListener(this);
        setOnClickListener(this);
    }

    public M_Class getmClass() {
        return mClass;
    }

    public void setListener(ClassForSelectViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onCheckedChanged(this, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // The checkbox toggles before this runs, so tapping a checked box reports false and then
        // true and leaves it checked; taps can never uncheck it.
        setChecked(true);
    }

    public interface ClassForSelectViewListener {
        public void onCheckedChanged(ClassForSelectView item, boolean checked);
    }
}
