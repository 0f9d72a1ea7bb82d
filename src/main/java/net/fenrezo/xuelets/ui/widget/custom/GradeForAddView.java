/*
 * Shows one grade as a labelled check box that a tap anywhere on the row can check but never
 * uncheck, and reports each change to an optional listener. create binds the grade, and setChecked
 * lets callers set the state and also triggers the callback.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.homework.model.M_Grade;

public class GradeForAddView extends LinearLayout implements View.OnClickListener {

    private M_Grade grade;
    private CheckBox chk;
    private GradeForAddViewListener listener;

    public GradeForAddView(Context context) {
        this(context, null);
    }

    public GradeForAddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GradeForAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GradeForAddView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static GradeForAddView create(Context context, M_Grade grade) {
        GradeForAddView view = new GradeForAddView(context);
        view.setData(grade);
        return view;
    }

    /**
     * The check box is the only child looked up; the row itself receives clicks through onClick.
     */
    private void init() {
        inflate(getContext(), R.layout.item_grade_for_add, this);
        chk = (CheckBox) findViewById(R.id.chk);


        setOnClickListener(this);
    }

    /**
     * Private, so the grade is bound only through create; a null grade is stored but leaves the
     * box label from the layout.
     */
    private GradeForAddView setData(M_Grade grade) {
        this.grade = grade;
        if (grade != null) {
            chk.setText(grade.getGradeName());
        }
        return this;
    }

    public M_Grade getGrade() {
        return grade;
    }

    /**
     * Notifies the listener on every call, even when the checked state does not change.
     */
    public void setChecked(boolean b) {
        chk.setChecked(b);

        if (listener != null) {
            listener.onCheckedChanged(this, chk.isChecked());
        }
    }

    public void setListener(GradeForAddViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only an unchecked box reacts: it becomes checked and reports true. Tapping a checked row
        // does nothing, so unchecking is left to setChecked(false).
        if (!chk.isChecked()) {
            chk.setChecked(!chk.isChecked());
            if (listener != null) {
                listener.onCheckedChanged(this, chk.isChecked());
            }
        }

    }

    public interface GradeForAddViewListener {
        public void onCheckedChanged(GradeForAddView view, boolean isChecked);
    }
}
