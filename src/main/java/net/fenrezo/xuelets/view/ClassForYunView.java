/*
 * A row view that pairs a class name with a checkbox and a divider line, and it is built through
 * create. A click on the whole row toggles the checkbox and passes the resulting state to an
 * optional listener. Callers can also set the state quietly with setChecked, or with notification
 * through setCheckedWithListener, and read it back with isChecked.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.model.M_Class;

public class ClassForYunView extends LinearLayout implements View.OnClickListener {
    private M_Class mClass;
    private TextView tv;
    private CheckBox chk;
    private ClassForYunViewListener listener;
    private View line;

    public ClassForYunView(Context context) {
        this(context, null);
    }

    public ClassForYunView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public ClassForYunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public ClassForYunView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static ClassForYunView create(Context context, M_Class mc) {
        ClassForYunView view = new ClassForYunView(context);
        view.setData(mc);
        return view;
    }

    /**
     * Called from every constructor. Inflating view_classforyun with this as the parent puts the
     * child views inside this layout before findViewById looks them up.
     */
    private void init() {
        inflate(getContext(), R.layout.view_classforyun, this);
        tv = (TextView) findViewById(R.id.tvText);
        chk = (CheckBox) findViewById(R.id.chkCheckBox);
        line = findViewById(R.id.line);
        setOnClickListener(this);
    }

    /**
     * Private, so create is the only way to attach a class. A null class keeps the text the layout
     * had.
     */
    private ClassForYunView setData(M_Class mClass) {
        this.mClass = mClass;

        if (mClass != null) {
            tv.setText(mClass.getClassname());
        }

        return this;
    }

    public M_Class getmClass() {
        return mClass;
    }

    public boolean isChecked() {
        return chk.isChecked();
    }

    @Override
    public void onClick(View v) {
        // Flip first, then read the box, so the listener sees the new state.
        chk.setChecked(!chk.isChecked());
         if (listener != null) {
             listener.onCheckedChanged(this, chk.isChecked());
         }
    }

    public void setChecked(boolean checked) {
        chk.setChecked(checked);
    }

    /**
     * Always calls the listener with the given value, whether or not it differs from the current
     * state.
     */
    public void setCheckedWithListener(boolean checked) {
        chk.setChecked(checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    /**
     * Takes a View visibility constant, such as VISIBLE or GONE, for the divider.
     */
    public void setLineVisibility(int visibility) {
        line.setVisibility(visibility);
    }

    public ClassForYunView setListener(ClassForYunViewListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ClassForYunViewListener {
         void  onCheckedChanged(ClassForYunView view, boolean isChecked);
    }

}
