/*
 * Row for choosing a subject, showing the subject name beside a check box. A click only ever
 * checks the box. If the box is already checked nothing happens; otherwise it becomes checked and
 * reports true to the optional listener. Unchecking goes through setChecked, which does not notify
 * the listener.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.xuelets.R;

public class CourseForSelectView extends RelativeLayout implements View.OnClickListener {

    private TextView tv;
    private CheckBox chk;

    private M_Subject subject;

    public CourseForSelectView(Context context) {
        this(context, null);
    }

    public CourseForSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseForSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CourseForSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * The only way to attach a subject, since setData is private. A null subject leaves the label
     * as inflated.
     */
    public static CourseForSelectView create(Context context, M_Subject subject) {
        return new CourseForSelectView(context).setData(subject);
    }

    private void init() {
        inflate(getContext(), R.layout.item_course_for_select, this);

        chk = (CheckBox) findViewById(R.id.chk);
        tv = (TextView) findViewById(R.id.tv);

        setOnClickListener(this);
    }

    private CourseForSelectView setData(M_Subject subject) {
        this.subject = subject;
        if (subject != null) {
            tv.setText(subject.getSubjectName());
        }

        return this;
    }

    public M_Subject getSubject() {
        return subject;
    }

    public void setListener(CourseForSelectViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!chk.isChecked()) {
            // This branch runs only when the box is unchecked, so this always sets it to checked.
            chk.setChecked(!chk.isChecked());

            if (listener != null) {
                listener.onCheckedChanged(this, chk.isChecked());
            }
        }
    }

    /**
     * Sets the check state directly without calling the listener. It is the only way to uncheck
     * the row.
     */
    public void setChecked(boolean visible) {
        chk.setChecked(visible);
    }

    public interface CourseForSelectViewListener {
        void onCheckedChanged(CourseForSelectView cfSelectView, boolean isChecked);
    }

    private CourseForSelectViewListener listener;
}
