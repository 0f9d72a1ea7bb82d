/*
 * A grade row holding a collapsible list of ClassForNotificationView children, one per class, plus
 * a grade checkbox that mirrors whether every class is checked. State moves both ways. Checking
 * the grade box pushes the state to every class through setAllChecked. A class change comes back
 * through onCheckedChanged, which recomputes the grade box. Both paths report to
 * GradeForNotificationListener through its grade-level and class-level callbacks. create sets the
 * data before the listener, so classes pre-checked from validKeys are not reported to that
 * listener.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.xuelets.model.M_Grade;

public class GradeForNotification extends LinearLayout implements View.OnClickListener, ClassForNotificationView.ClassForNotificationListener {
    private TextView tv;
    private CheckBox chk;
    private M_Grade grade;
    /**
     * All children are cast to ClassForNotificationView by isAllChecked, setAllChecked and
     * setData, so only such views may be added here.
     */
    private LinearLayout class_items;
    private View line;
    private GradeForNotificationListener listener;

    public interface GradeForNotificationListener {
        abstract public void onCheckedChanged(GradeForNotification grade, ClassForNotificationView Clazz, boolean IsChecked);

        abstract public void onCheckedChanged(GradeForNotification grade, boolean Checked);
    }

    public static GradeForNotification create(Context context, M_Grade grade, GradeForNotificationListener listener, List<String> validKeys) {
        GradeForNotification view = new GradeForNotification(context);
        view.setData(grade, validKeys).setListener(listener);
        return view;
    }

    public GradeForNotification(Context context) {
        this(context, null);
    }

    public GradeForNotification(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GradeForNotification(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GradeForNotification(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    public M_Grade getGrade() {
        return grade;
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_grade_for_notification_item, this);
        tv = (TextView) findViewById(R.id.textview);
        chk = (CheckBox) findViewById(R.id.chk);
        line = findViewById(R.id.line);
        class_items = (LinearLayout) findViewById(R.id.class_items);

        this.setOnClickListener(this);
        chk.setOnClickListener(this);
    }

    /**
     * Returns false at the first unchecked class. With no class items the loop does not run and
     * the result is true.
     */
    public boolean isAllChecked() {
        boolean ret = false;
        for (int i = 0; i < class_items.getChildCount(); i++) {
            ClassForNotificationView clazz = (ClassForNotificationView) class_items.getChildAt(i);
            if (!clazz.isChecked()) {
                return ret;
            }
        }
        ret = true;
        return ret;
    }

    @Override
    public void onCheckedChanged(ClassForNotificationView Clazz, boolean IsChecked) {
        // An unchecked class always clears the grade box. A checked class sets it only when every
        // class is now checked; for example, checking the last of three classes turns the grade
        // box on.
        if (IsChecked) {
            chk.setChecked(isAllChecked());
        } else {
            chk.setChecked(false);
        }

        // The grade-level callback fires before the class-level one, and it fires even when the
        // grade box did not change.
        if (listener != null) {
            listener.onCheckedChanged(this, chk.isChecked());
            listener.onCheckedChanged(this, Clazz, IsChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before its click listener runs, so isChecked already holds the
        // new state, and that state is pushed to every class.
        if (chk == v) {
            if (chk.isChecked()) {
                setAllChecked(true);
            } else {
                setAllChecked(false);
            }
        } else {
            // clicking the row expands or collapses the class list
            if (class_items.getVisibility() == View.VISIBLE) {
                class_items.setVisibility(View.GONE);
            } else {
                class_items.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each class triggers one class-level callback, followed by a single grade-level callback once
     * the grade box is set.
     */
    public void setAllChecked(boolean b) {
        for (int i = 0; i < class_items.getChildCount(); i++) {
            ClassForNotificationView clazz = (ClassForNotificationView) class_items.getChildAt(i);
            clazz.setChecked(b);
            if (listener != null) {
                listener.onCheckedChanged(this, clazz, b);
            }
        }
        chk.setChecked(b);
        if (listener != null) {
            listener.onCheckedChanged(this, b);
        }
    }

    /**
     * validKeys must be non-null whenever the grade has classes, since contains is called on it
     * with each class id.
     */
    public GradeForNotification setData(M_Grade data, List<String> validKeys) {
        this.grade = data;
        if (data != null) {
            tv.setText(data.getGradeName());

            if (data.getClasses() != null && data.getClasses().size() > 0) {
                for (M_Class item : data.getClasses()) {
                    ClassForNotificationView classItem = ClassForNotificationView.create(getContext(), item).setListener(this);
                    if (validKeys.contains(item.getClassid())) {
                        classItem.setCheckedWithListener(true);
                    }
                    class_items.addView(classItem);
                }
                // Checked again once every class is added: a class checked above saw only the
                // classes before it.
                chk.setChecked(isAllChecked());
                // The divider under the grade row is shown only when there is at least one class.
                line.setVisibility(View.VISIBLE);
                // the last class item hides its divider
                if (class_items.getChildCount() > 0) {
                    ClassForNotificationView classItem = (ClassForNotificationView) class_items.getChildAt(class_items.getChildCount() - 1);
                    classItem.setLineVisibility(View.GONE);
                }
            } else {
                line.setVisibility(View.GONE);
            }
        }

        return this;
    }

    /**
     * Returns this so that create can chain it after setData.
     */
    public GradeForNotification setListener(GradeForNotificationListener listener) {
        this.listener = listener;
        return this;
    }

}
