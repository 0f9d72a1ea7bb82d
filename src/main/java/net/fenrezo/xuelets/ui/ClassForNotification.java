/*
 * A list row that shows one class's name beside a checkbox and lets the whole row toggle it.
 * create inflates the row layout and calls setData. setData binds the child views through init and
 * fills the text, so isChecked, setChecked and setLineVisibility only work after setData. A row
 * tap flips the checkbox and reports the new state to the listener. setChecked changes the state
 * silently, while setCheckedWithListener changes it and notifies.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;

public class ClassForNotification extends LinearLayout implements View.OnClickListener {
    protected M_Class mClass;
    protected TextView tv;
    protected CheckBox chk;
    protected View line;
    protected ClassForNotificationListener listener;

    public ClassForNotification(Context context) {
        super(context);
    }

    public ClassForNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ClassForNotification(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClassForNotification(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static ClassForNotification create(Context context, M_Class mClass) {
        // Inflated with no parent, so it is not attached anywhere yet; the cast holds only while
        // the layout's root element is this class.
        ClassForNotification view = (ClassForNotification) LayoutInflater.from(context).inflate(R.layout.item_class_for_notification, null);
        return view.setData(mClass);
    }

    /**
     * Runs on every setData call and registers the row itself as the click target, so taps
     * anywhere on the row reach onClick.
     */
    protected void init() {
        tv = (TextView) findViewById(R.id.tv);
        chk = (CheckBox) findViewById(R.id.chk);
        line = findViewById(R.id.line);

        setOnClickListener(this);
    }

    public ClassForNotification setData(M_Class mClass) {
        init();
        this.mClass = mClass;
        // A null class leaves the text as it was.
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

    public void setChecked(boolean checked) {
        chk.setChecked(checked);
    }

    /**
     * 设置chk是否选中, 且要通知监听器
     *
     * @param checked 是否选中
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

    public ClassForNotification setListener(ClassForNotificationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The listener gets the state read back after the flip, so tapping a checked row reports
        // false.
        chk.setChecked(!chk.isChecked());
        if (listener != null) {
            listener.onCheckedChanged(this, chk.isChecked());
        }
    }

    public interface ClassForNotificationListener {
        public void onCheckedChanged(ClassForNotification item, boolean checked);
    }
}
