/*
 * Shows one grade as an expandable header with a checkbox and one child row per class, and keeps
 * the grade checkbox in step with the class rows. create fills the view through setData, which
 * marks classes whose ids are in the selected list, and only then attaches the outer listener.
 * Ticking the grade box sets every class. A change in any class recomputes the grade box. Tapping
 * the header toggles the class list, and each check change goes to the listener at both grade and
 * class level.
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

public class GradeForYunView extends LinearLayout implements View.OnClickListener, ClassForYunView.ClassForYunViewListener {

    private TextView tv;
    private View line;
    private CheckBox chk;
    private GradeForYunViewListener listener;
    private LinearLayout class_items;
    private M_Grade grade;

    public GradeForYunView(Context context) {
        this(context, null);
    }

    public GradeForYunView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GradeForYunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GradeForYunView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The listener is attached last, so callbacks triggered while setData pre-checks classes are
     * not passed on to the caller.
     */
    public static GradeForYunView create(Context context, M_Grade data, GradeForYunViewListener listener, List<String> selectedClassIds) {
        GradeForYunView v = new GradeForYunView(context);
        v.setData(data, selectedClassIds);
        v.setListener(listener);
        return v;
    }

    private void init() {
        inflate(getContext(), R.layout.item_grade_for_yun, this);
        tv = (TextView) findViewById(R.id.tv);
        chk = (CheckBox) findViewById(R.id.chk);
        line = findViewById(R.id.line);
        class_items = (LinearLayout) findViewById(R.id.class_items);

        setOnClickListener(this);
        chk.setOnClickListener(this);
    }

    public M_Grade getGrade() {
        return grade;
    }

    /**
     * Casts each child of class_items to ClassForYunView. An empty list counts as all checked.
     */
    public boolean isAllChecked() {
        for (int i = 0; i < class_items.getChildCount(); i++) {
            ClassForYunView cfnv = (ClassForYunView) class_items.getChildAt(i);
            if (!cfnv.isChecked()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCheckedChanged(ClassForYunView clazz, boolean isChecked) {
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
     * Sets each class and reports each one to the listener, then sets the grade box and reports
     * the grade once, after all classes.
     */
    public void setAllChecked(boolean isChecked) {
        for (int i = 0; i < class_items.getChildCount(); i++) {
            ClassForYunView cfnv = (ClassForYunView) class_items.getChildAt(i);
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
     * Nothing but the field changes when grade is null. selectedClassIds is only read when classes
     * exist, and then it must be non-null. Class views are added after whatever children already
     * exist.
     */
    public GradeForYunView setData(M_Grade grade, List<String> selectedClassIds) {
        this.grade = grade;
        if (grade != null) {
            tv.setText(grade.getGradeName());
            if (grade.getClasses() != null && grade.getClasses().size() > 0) {
                for (M_Class cls : grade.getClasses()) {
                    ClassForYunView cfnv = ClassForYunView.create(getContext(), cls).setListener(this);
                    if (selectedClassIds.contains(cls.getClassid())) {
                        cfnv.setCheckedWithListener(true);
                    }
                    class_items.addView(cfnv);
                }
                // Checked again once every class is added: a class checked above saw only the
                // classes before it.
                chk.setChecked(isAllChecked());
                // The last class row drops its own line, so the list ends without a trailing
                // separator, while the grade's divider stays visible.
                line.setVisibility(View.VISIBLE);
                if (class_items.getChildCount() > 0) {
                    ((ClassForYunView) class_items.getChildAt(class_items.getChildCount() - 1)).setLineVisibility(View.GONE);
                }
            } else {
                // A grade without classes hides its divider.
                line.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public GradeForYunView setListener(GradeForYunViewListener listener) {
        this.listener = listener;
        return this;
    }

    public interface GradeForYunViewListener {
        void onCheckedChanged(GradeForYunView grade, boolean isChecked);

        void onCheckedChanged(GradeForYunView grade, ClassForYunView clazz, boolean isChecked);
    }
}
