/*
 * Shows one work as a row with its name and a checkbox, where every check toggle caused by a click
 * is first approved by a listener. A click calls onClickListener with the current checked state.
 * Only if that returns true is the box flipped, after which onCheckedChangedListener gets the new
 * state. With no listener set, clicks change nothing. setChecked changes the box directly and
 * always notifies the listener, without the approval step.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Work;

public class WorkView extends LinearLayout implements View.OnClickListener {
    protected M_Work work;
    protected TextView tv;
    protected CheckBox chk;
    protected WorkViewListener listener;


    public WorkView(Context context) {
        this(context, null);
    }


    public WorkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WorkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WorkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Builds the view in code and binds the work in one step.
     */
    public static WorkView create(Context context, M_Work work) {
        WorkView cv = new WorkView(context);
        cv.setData(work);
        return cv;
    }


    private void init() {
        inflate(getContext(), R.layout.work_view_working, this);
        tv = (TextView) findViewById(R.id.txt);
        chk = (CheckBox) findViewById(R.id.chk);
        // The whole row is the click target, so a tap anywhere goes through onClick.
        setOnClickListener(this);
    }


    public M_Work getWork() {
        return work;
    }


    @Override
    public void onClick(View v) {
        // A false return, or no listener, leaves the checkbox unchanged; the listener sees the
        // state before the flip.
        if (listener != null && listener.onClickListener(this, chk.isChecked())) {
            chk.setChecked(!chk.isChecked());
            if (listener != null) {
                listener.onCheckedChangedListener(this, chk.isChecked());
            }
        }
    }


    /**
     * Notifies even when checked already matches the box's state and when no click happened.
     */
    public void setChecked(boolean checked) {
        chk.setChecked(checked);
        if (listener != null) {
            listener.onCheckedChangedListener(this, chk.isChecked());
        }
    }


    /**
     * A null work is stored, but the previously shown name stays.
     */
    public void setData(M_Work work) {
        this.work = work;
        if (work != null) {
            tv.setText(work.getWorkName());
        }
    }


    public void setListener(WorkViewListener listener) {
        this.listener = listener;
    }

    /**
     * 回调方法调用顺序<br/>
     * Step1: onClickListener(WorkView, true/false)<br/>
     * Step2: onCheckedChangedListener(WorkView, true/false) if allow check<br/>
     */
    public interface WorkViewListener {
        void onCheckedChangedListener(WorkView view, boolean checked);


        /**
         * Return true to let the click flip the checkbox; currentState is the state before the
         * flip.
         */
        boolean onClickListener(WorkView view, boolean currentState);
    }
}
