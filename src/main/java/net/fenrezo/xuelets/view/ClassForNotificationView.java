/*
 * A checkable row that shows a class name next to a checkbox, with a divider line whose visibility
 * callers set. Instances come from create, which builds the view and then attaches the class. A
 * tap anywhere on the row flips the checkbox and reports the new state. setChecked changes the box
 * silently, while setCheckedWithListener also notifies the listener.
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

public class ClassForNotificationView extends LinearLayout implements View.OnClickListener {
    private M_Class mClass;
    private TextView tv;
    private CheckBox chk;
    private ClassForNotificationListener listener;
    private View line;

    public ClassForNotificationView(Context context) {
        this(context, null);
    }

    public ClassForNotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public ClassForNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public ClassForNotificationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static ClassForNotificationView create(Context context, M_Class mc) {
        ClassForNotificationView view = new ClassForNotificationView(context);
        view.setData(mc);
        return view;
    }

    /**
     * Every constructor calls this, so the child fields are set before setData or any click.
     * Inflating with this as the parent puts the layout's children inside this view.
     */
    private void init() {
        inflate(getContext(), R.layout.view_classfornotification, this);
        tv = (TextView) findViewById(R.id.tvText);
        chk = (CheckBox) findViewById(R.id.chkCheckBox);
        line = findViewById(R.id.line);
        setOnClickListener(this);
    }

    /**
     * Private, so create is the only way to attach a class. A null class is stored but leaves the
     * text as the layout set it.
     */
    private ClassForNotificationView setData(M_Class mClass) {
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
        // The box is flipped first and read afterwards, so the listener gets the new state; a
        // checked box reports false.
        chk.setChecked(!chk.isChecked());
        if (listener != null) {
            listener.onCheckedChanged(this, chk.isChecked());
        }
    }

    public void setChecked(boolean checked) {
        chk.setChecked(checked);
    }

    /**
     * Unlike setChecked, this calls the listener with the given value even when the state does not
     * change.
     */
    public void setCheckedWithListener(boolean checked) {
        chk.setChecked(checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setLineVisibility(int visibility) {
        line.setVisibility(visibility);
    }

    /**
     * Returns this so the call can be chained after create.
     */
    public ClassForNotificationView setListener(ClassForNotificationListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ClassForNotificationListener {
        void onCheckedChanged(ClassForNotificationView view, boolean isChecked);
    }

}
