/*
 * A collapsible grade row for class selection, holding a grade checkbox and one child row per
 * class in the grade. create inflates the layout, attaches the outer listener and then calls
 * setData, which binds the views and builds the class rows, so setData must run before any other
 * method touches the views. Class rows report back through onCheckedChanged, which keeps the grade
 * checkbox in step. Ticking the grade checkbox pushes its state down to every class row, and both
 * directions are forwarded to GradeForYunViewListener.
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

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.ui.model.M_Grade;

/**
 * 云课堂年级 Item
 */
public class GradeForYunView extends LinearLayout implements View.OnClickListener, ClassForYunView.ClassForYunViewListener {
    protected TextView tv;
    protected CheckBox chk;
    protected View line;
    /**
     * Container of the ClassForYunView rows; the row's own click shows or hides it.
     */
    protected LinearLayout class_items;
    protected M_Grade grade;
    protected GradeForYunViewListener listener;

    public GradeForYunView(Context context) {
        super(context);
    }

    public GradeForYunView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GradeForYunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GradeForYunView(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static GradeForYunView create(Context context, M_Grade grade, GradeForYunViewListener listener, List<String> classids) {
        return ((GradeForYunView) LayoutInflater.from(context).inflate(R.layout.item_grade_for_yun, null)).setListener(listener).setData(grade, classids);
    }

    protected void init() {
        tv = (TextView) findViewById(R.id.tv);
        chk = (CheckBox) findViewById(R.id.chk);
        // Divider under the grade title, visible only when the grade has at least one class.
        line = findViewById(R.id.line);
        class_items = (LinearLayout) findViewById(R.id.class_items);
        setOnClickListener(this);
        chk.setOnClickListener(this);
    }

    public M_Grade getGrade() {
        return grade;
    }

    public GradeForYunView setData(M_Grade grade, List<String> classids) {
        // init binds the views and registers the click handlers, so calling setData again rebinds
        // them and appends a further set of class rows.
        init();
        this.grade = grade;
        if (grade != null) {
            tv.setText(grade.getGradeName());
            if (grade.getClasses() != null && grade.getClasses().size() > 0) {
                List<ClassForYunView> toCheck = new ArrayList<ClassForYunView>();
                for (M_Class cls : grade.getClasses()) {
                    ClassForYunView classForYunView = ClassForYunView.create(getContext(), cls).setListener(this);
                    // classids must be non-null whenever the grade has classes, since contains is
                    // called on it for each class.
                    if (classids.contains(cls.getClassid())) {
                        toCheck.add(classForYunView);
                    }
                    class_items.addView(classForYunView);
                }
                // Rows are checked only after all of them sit in class_items, so isAllChecked,
                // which scans every child, sees the complete list and not just the rows added so
                // far.
                for (ClassForYunView classForYunView : toCheck) {
                    classForYunView.setCheckedWithListener(true);
                }
                line.setVisibility(VISIBLE);
                // Hides the divider of the last class row so the list has no trailing line.
                if (class_items.getChildCount() > 0) {
                    ((ClassForYunView) class_items.getChildAt(class_items.getChildCount() - 1)).setLineVisibility(GONE);
                }
            } else {
                line.setVisibility(GONE);
            }
        }
        return this;
    }

    @Override
    public void onClick(final View v) {
        // A click on the checkbox applies its new state to all classes; any other click reaches
        // here from the row itself and toggles the class list.
        if (chk == v) {
            if (chk.isChecked()) {
                setAllChecked(true);
            } else {
                setAllChecked(false);
            }
        } else {
            if (class_items.getVisibility() == VISIBLE) {
                class_items.setVisibility(GONE);
            } else {
                class_items.setVisibility(VISIBLE);
            }
        }
    }

    public GradeForYunView setListener(GradeForYunViewListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns true when there are no class rows. For rows [checked, unchecked, checked], the loop
     * stops at index 1 and returns false.
     */
    public boolean isAllChecked() {
        boolean ischecked = true;
        for (int index = 0; index < class_items.getChildCount(); index++) {
            ClassForYunView classForYunView = (ClassForYunView) class_items.getChildAt(index);
            if (!classForYunView.isChecked()) {
                ischecked = false;
                break;
            }
        }
        return ischecked;
    }

    /**
     * Sets each class row, notifying the listener once per class, and then reports the grade-level
     * state last.
     */
    public void setAllChecked(boolean checked) {
        for (int index = 0; index < class_items.getChildCount(); index++) {
            ClassForYunView classForYunView = (ClassForYunView) class_items.getChildAt(index);
            classForYunView.setChecked(checked);
            if (listener != null) {
                listener.onCheckedChanged(this, classForYunView, checked);
            }
        }
        chk.setChecked(checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void onCheckedChanged(ClassForYunView view, boolean isChecked) {
        // Checking one class ticks the grade box only if every class is now checked, e.g. both of
        // two; unchecking any class always clears it.
        if (isChecked) {
            chk.setChecked(isAllChecked());
        } else {
            chk.setChecked(false);
        }
        if (listener != null) {
            // The grade-level state is reported before the class that caused it.
            listener.onCheckedChanged(this, chk.isChecked());
            listener.onCheckedChanged(this, view, isChecked);
        }
    }

    public interface GradeForYunViewListener {
        void onCheckedChanged(GradeForYunView view, boolean isChecked);

        void onCheckedChanged(GradeForYunView view, ClassForYunView classForYunView, boolean isChecked);
    }
}
