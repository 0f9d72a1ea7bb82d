/*
 * A check box that shows one M_Class by its class name and reports every check-state change, from
 * taps or from code, to a single ClassForSelectViewListener. setData stores the class, sets the
 * label and registers the box as its own change and click listener, so no change is reported
 * before setData has run; the listener itself can be set before or after.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import net.fenrezo.xuelets.ui.model.M_Class;

public class ClassForSelectView extends CheckBox implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Receives the view itself with its new state, so one listener can serve many boxes and read
     * the class back through getmClass.
     */
    public interface ClassForSelectViewListener {
        /**
         * 选中，反选时的回调
         *
         * @param view
         * @param selected
         */
        void onCheckedChanged(ClassForSelectView view, boolean selected);
    }


    private M_Class mClass;
    private ClassForSelectViewListener listener;


    public ClassForSelectView(Context context) {
        super(context);
    }

    public ClassForSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassForSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClassForSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public M_Class getmClass() {
        return mClass;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onCheckedChanged(this, isChecked);
        }
    }

    /**
     * CompoundButton toggles the state before calling its click listener, so a tap on a checked
     * box first unchecks it and this method rechecks it: a tap always ends checked, and the
     * listener hears false and then true.
     */
    @Override
    public void onClick(View v) {
        setChecked(true);
    }

    public void setData(M_Class mClass) {
        this.mClass = mClass;
        if (mClass != null) {
            setText(mClass.getClassname());
        }

        setOnCheckedChangeListener(this);
        setOnClickListener(this);

    }

    public void setListener(ClassForSelectViewListener listener) {
        this.listener = listener;
    }
}
