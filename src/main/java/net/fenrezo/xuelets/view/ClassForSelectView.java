/*
 * A checkbox that shows a class name and reports each check change with itself as the source.
 * Nothing is wired until setData, which sets the text and registers the view as its own click and
 * check-change listener.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import net.fenrezo.xuelets.ui.model.M_Class;

public class ClassForSelectView extends CheckBox implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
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

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public ClassForSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public M_Class getmClass() {
        return mClass;
    }


    /**
     * Forwards every check change to the listener if one is set, including changes made through
     * setChecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (listener != null) {
            listener.onCheckedChanged(this, b);
        }
    }

    @Override
    public void onClick(View view) {
        // The checkbox toggles itself before this runs, so forcing true means a tap never leaves
        // the box unchecked. A tap on a checked box can report false and then true.
        this.setChecked(true);
    }

    public void setData(M_Class mClass) {
        this.mClass = mClass;

        if (mClass != null) {
            this.setText(mClass.getClassname());
        }
        // These calls replace any earlier registration, so calling setData again still leaves one
        // listener of each kind.
        this.setOnCheckedChangeListener(this);
        this.setOnClickListener(this);
    }

    public void setListener(ClassForSelectViewListener listener) {
        this.listener = listener;
    }

    public interface ClassForSelectViewListener {
        void onCheckedChanged(ClassForSelectView view, boolean isChecked);
    }

}
