/*
 * Renders a list row with a work's name and a checkbox. A tap is passed to the listener, whose
 * return value decides whether the box toggles. Every toggle, and every setChecked call, then
 * reports the new state through onCheckedChangedListener. With no listener set, taps change
 * nothing.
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
import net.fenrezo.xuelets.ui.model.M_Work;

public class WorkView extends LinearLayout implements View.OnClickListener {
    protected WorkViewListener listener;
    protected TextView tv;
    protected CheckBox chk;
    protected M_Work work;

    public WorkView(Context context) {
        this(context, null);
    }

    public WorkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WorkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WorkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Builds a row already bound to the given work.
     */
    public static WorkView create(Context context, M_Work work) {
        WorkView view = new WorkView(context);
        view.setData(work);
        return view;
    }

    private void init() {
        inflate(getContext(), R.layout.item_work, this);
        tv = (TextView) findViewById(R.id.tv);
        chk = (CheckBox) findViewById(R.id.chk);
        this.setOnClickListener(this);
    }

    public M_Work getWork() {
        return work;
    }

    /**
     * The state passed to onClickListener is the one before the toggle. The box flips only when
     * the listener returns true.
     */
    @Override
    public void onClick(View v) {
        if (listener != null)
            if (listener.onClickListener(this, chk.isChecked())) {
                chk.setChecked(!chk.isChecked());
                if (listener != null)
                    listener.onCheckedChangedListener(this, chk.isChecked());
            }
    }

    /**
     * Notifies the listener even when the value does not change.
     */
    public void setChecked(boolean bool) {
        this.chk.setChecked(bool);
        if (listener != null) {
            listener.onCheckedChangedListener(this, chk.isChecked());
        }
    }

    /**
     * A null work clears the stored work but leaves the previous label text showing.
     */
    public void setData(M_Work work) {
        this.work = work;
        if (work != null)
            tv.setText(work.getWorkName());
    }

    public void setListener(WorkViewListener listener) {
        this.listener = listener;
    }

    public interface WorkViewListener {
        boolean onClickListener(WorkView view, boolean isChecked);

        void onCheckedChangedListener(WorkView view, boolean isChecked);
    }
}
