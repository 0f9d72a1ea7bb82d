/*
 * A checkable row for one grade: create inflates it and puts the grade name on its checkbox. A
 * click on the row can only check the box, while setChecked can set either state. Both report the
 * resulting state to GradeForAddViewListener when one is set. Because create sets the data before
 * any listener can be attached, the initial state is never reported.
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

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Grade;

public class GradeForAddView extends LinearLayout implements
        View.OnClickListener {
    private CheckBox chk;
    private M_Grade grade;
    private GradeForAddViewListener listener;

    public interface GradeForAddViewListener {
        public abstract void onCheckedChanged(GradeForAddView v, boolean IsChecked);
    }

    public static GradeForAddView create(Context context, M_Grade grade) {
        GradeForAddView view = new GradeForAddView(context);
        view.setData(grade);
        return view;
    }

    public GradeForAddView(Context context) {
        this(context, null);
    }

    public GradeForAddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GradeForAddView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GradeForAddView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_grade_for_add_item, this);

        chk = (CheckBox) findViewById(R.id.chk);
        this.setOnClickListener(this);
    }

    /**
     * Only create calls this, so the grade is set once, at creation. A null grade leaves the
     * checkbox text as the layout defined it.
     */
    private GradeForAddView setData(M_Grade data) {
        grade = data;
        if (grade != null) {
            chk.setText(data.getGradeName());
        }

        return this;
    }

    public M_Grade getGrade() {
        return grade;
    }

    @Override
    public void onClick(View v) {

        // a click only checks the box, it never unchecks it
        if (!chk.isChecked()) {
            // The box was unchecked at this point, so this always checks it and the listener hears
            // true. Clicking a row that is already checked does nothing and sends no callback.
            chk.setChecked(!chk.isChecked());
            if (listener != null) {
                listener.onCheckedChanged(this, chk.isChecked());
            }
        }

    }


    /**
     * Unlike onClick, this reports to the listener even when b equals the current state.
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
}
