/*
 * Renders one work item as a name with a check box, where a click on the row asks a
 * WorkViewListener whether the check may flip. create inflates the layout and calls setData, which
 * binds the child views and sets the name. Both a permitted click and setChecked report the
 * resulting state through onCheckedChangedListener.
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
import net.fenrezo.xuelets.model.M_Work;

public class WorkView extends LinearLayout implements View.OnClickListener {
    protected TextView tv;
    protected CheckBox chk;
    protected M_Work work;

    public WorkView(Context context) {
        super(context);
    }

    public WorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WorkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WorkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static WorkView create(Context context, M_Work work) {
        // The cast requires the root of item_work to be a WorkView.
        WorkView view = (WorkView) LayoutInflater.from(context).inflate(R.layout.item_work, null);
        view.setData(work);
        return view;
    }

    protected void init() {
        tv = (TextView) findViewById(R.id.tv);
        chk = (CheckBox) findViewById(R.id.chk);
        setOnClickListener(this);
    }

    public M_Work getWork() {
        return work;
    }

    public void setData(M_Work work) {
        init();
        this.work = work;
        // A null work is stored, but the text keeps its value from the layout.
        if (work != null) {
            tv.setText(work.getWorkName());
        }
    }

    @Override
    public void onClick(View v) {
        // The listener decides whether the click may toggle the check state
        if (listener != null && listener.onClickListener(this, chk.isChecked())) {
            // Example: the box is unchecked and the listener returns true, so the box becomes
            // checked and onCheckedChangedListener receives true; with no listener a click never
            // toggles.
            chk.setChecked(!chk.isChecked());
            if (listener != null) {
                listener.onCheckedChangedListener(this, chk.isChecked());
            }
        }
    }

    /**
     * Notifies the listener even when the state does not change, e.g. setting true on a box that
     * is already checked still reports true.
     */
    public void setChecked(boolean isChecked) {
        chk.setChecked(isChecked);
        if (listener != null) {
            listener.onCheckedChangedListener(this, chk.isChecked());
        }
    }

    protected WorkViewListener listener;

    public void setListener(WorkViewListener listener) {
        this.listener = listener;
    }

    public interface WorkViewListener {
        boolean onClickListener(WorkView self, boolean isChecked);
        void onCheckedChangedListener(WorkView self, boolean isChecked);
    }
}
