/*
 * Shows one grade as a collapsible row with a grade-level checkbox above a list of class rows, and
 * keeps the two levels in step. The create factory calls setData, which builds one class view per
 * class and pre-checks those whose id is in the selected list, and then setListener. Clicking the
 * grade checkbox pushes its state down to every class. A class change pulls the grade checkbox up
 * to "all checked" or clears it. Clicking anywhere else on the row shows or hides the class list.
 * Every change is reported to the listener both as a grade-level and as a class-level event.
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

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.ui.model.M_Grade;

public class GradeForNotification extends LinearLayout implements View.OnClickListener, ClassForNotificationView.ClassForNotificationListener {

    private TextView tv;
    private View line;
    private CheckBox chk;
    private GradeForNotificationListener listener;
    private LinearLayout class_items;
    private M_Grade grade;

    public GradeForNotification(Context context) {
        this(context, null);
    }

    public GradeForNotification(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GradeForNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GradeForNotification(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * setListener runs after setData, so any callback that reaches this grade while setData
     * pre-checks classes finds the listener still null and is not forwarded to the caller.
     */
    public static GradeForNotification create(Context context, M_Grade data, GradeForNotificationListener listener, List<String> selectedClassIds) {
        GradeForNotification v = new GradeForNotification(context);
        v.setData(data, selectedClassIds);
        v.setListener(listener);
        return v;
    }

    public M_Grade getGrade() {
        return grade;
    }

    protected void init() {
        inflate(getContext(), R.layout.item_grade_for_notification, this);
        tv = (TextView) findViewById(R.id.tv);
        chk = (CheckBox) findViewById(R.id.chk);
        line = findViewById(R.id.line);
        class_items = (LinearLayout) findViewById(R.id.class_items);

        setOnClickListener(this);
        chk.setOnClickListener(this);
    }

    /**
     * Every child of class_items must be a ClassForNotificationView. With no classes the loop
     * never runs and the result is true.
     */
    public boolean isAllChecked() {
        for (int i = 0; i < class_items.getChildCount(); i++) {
            ClassForNotificationView cfnv = (ClassForNotificationView) class_items.getChildAt(i);
            if (!cfnv.isChecked()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCheckedChanged(ClassForNotificationView clazz, boolean isChecked) {
        if (isChecked) {
            chk.setChecked(isAllChecked());
        } else {
            chk.setChecked(false);
        }
        if (listener != null) {
            listener.onCheckedChanged(this, chk.isChecked());
            listener.onCheckedChanged(this, clazz, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if (chk == v) {
            if (chk.isChecked()) {
                setAllChecked(true);
            } else {
                setAllChecked(false);
            }
        } else {
            if (class_items.getVisibility() == View.VISIBLE) {
                class_items.setVisibility(View.GONE);
            } else {
                class_items.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The listener receives one class-level event per child, then a single grade-level event once
     * all children and the grade box are set.
     */
    public void setAllChecked(boolean isChecked) {
        for (int i = 0; i < class_items.getChildCount(); i++) {
            ClassForNotificationView cfnv = (ClassForNotificationView) class_items.getChildAt(i);
            cfnv.setChecked(isChecked);
            if (listener != null) {
                listener.onCheckedChanged(this, cfnv, isChecked);
            }
        }
        chk.setChecked(isChecked);
        if (listener != null) {
            listener.onCheckedChanged(this, isChecked);
        }
    }

    /**
     * A null grade is only stored and leaves the views as they are. When the grade has classes,
     * selectedClassIds must not be null, because every class id is looked up in it. New class
     * views are added after any existing children.
     */
    public GradeForNotification setData(M_Grade grade, List<String> selectedClassIds) {
        this.grade = grade;
        if (grade != null) {
            tv.setText(grade.getGradeName());
            if (grade.getClasses() != null && grade.getClasses().size() > 0) {
                for (M_Class cls : grade.getClasses()) {
                    ClassForNotificationView cfnv = ClassForNotificationView.create(getContext(), cls).setListener(this);
                    if (selectedClassIds.contains(cls.getClassid())) {
                        cfnv.setCheckedWithListener(true);
                    }
                    class_items.addView(cfnv);
                }
                // Checked again once every class is added: a class checked above saw only the
                // classes before it.
                chk.setChecked(isAllChecked());
                // The divider under the grade is shown only when classes exist. The last class
                // hides its own line so no separator is drawn below the list.
                line.setVisibility(View.VISIBLE);
                if (class_items.getChildCount() > 0) {
                    ((ClassForNotificationView) class_items.getChildAt(class_items.getChildCount() - 1)).setLineVisibility(View.GONE);
                }
            } else {
                // With no classes the row has nothing to separate, so the divider is hidden.
                line.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public GradeForNotification setListener(GradeForNotificationListener listener) {
        this.listener = listener;
        return this;
    }

    public interface GradeForNotificationListener {
        void onCheckedChanged(GradeForNotification grade, boolean isChecked);

        void onCheckedChanged(GradeForNotification grade, ClassForNotificationView clazz, boolean isChecked);
    }
}
