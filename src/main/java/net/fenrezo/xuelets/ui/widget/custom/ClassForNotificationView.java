/*
 * A clickable row that shows a class name next to a check box. create builds the row and fills it
 * from a class object. Clicking anywhere on the row toggles the box and reports the new state to
 * the listener. setChecked changes the box without notifying anyone, setCheckedWithListener also
 * notifies the listener, and setLineVisibility shows or hides the divider view.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;

/**
 * 选择班级
 */
public class ClassForNotificationView extends LinearLayout implements View.OnClickListener {
    private M_Class mClass;

    private TextView tv;
    private CheckBox chk;
    private View line;

    private ClassForNotificationListener listener;

    public ClassForNotificationView(Context context) {
        this(context, null);
    }

    public ClassForNotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ClassForNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClassForNotificationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static ClassForNotificationView create(Context context, M_Class _class) {
        ClassForNotificationView view = new ClassForNotificationView(context);
        view.setData(_class);
        return view;
    }

    private void init() {
        // The layout is inflated into this view itself, so its children are found through this
        // view's findViewById.
        inflate(getContext(), R.layout.item_class_for_notification, this);
        tv = (TextView) findViewById(R.id.tv);
        chk = (CheckBox) findViewById(R.id.chk);
        line = findViewById(R.id.line);
        setOnClickListener(this);
    }

    /**
     * A null class leaves the label at its layout default, but the null is still stored.
     */
    private ClassForNotificationView setData(M_Class _class) {
        this.mClass = _class;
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
        // The box is flipped first so that the listener receives the new state.
        this.chk.setChecked(!this.chk.isChecked());
        if (this.listener != null) {
            listener.onCheckedChanged(ClassForNotificationView.this, this.chk.isChecked());
        }
    }

    /**
     * Changes the box without calling the listener.
     */
    public void setChecked(boolean check) {
        this.chk.setChecked(check);
    }

    public void setCheckedWithListener(boolean check) {
        chk.setChecked(check);
        if (listener != null) {
            listener.onCheckedChanged(this, check);
        }
    }

    public void setLineVisibility(int visibility) {
        this.line.setVisibility(visibility);
    }

    public ClassForNotificationView setListener(ClassForNotificationListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ClassForNotificationListener {
        void onCheckedChanged(ClassForNotificationView csv, boolean checked);
    }
}
