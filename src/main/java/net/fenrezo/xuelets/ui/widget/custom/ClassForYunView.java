/*
 * A row that pairs a class name with a check box, inflated from item_class_for_yun, plus a divider
 * whose visibility the owner controls. The whole row is its own click listener: a tap flips the
 * check box and reports the new state to ClassForYunViewListener. Code can change the state
 * silently with setChecked, or with notification through setCheckedWithListener. Rows get their
 * data through create, the only caller of the private setData.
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
import net.fenrezo.xuelets.ui.model.M_Class;

public class ClassForYunView extends LinearLayout implements View.OnClickListener {

    public static interface ClassForYunViewListener {

        /**
         * 选中，反选时的回调
         *
         * @param view
         * @param selected
         */
        void onCheckedChanged(ClassForYunView view, boolean selected);
    }


    private M_Class mClass;
    private TextView tv;
    private CheckBox chk;
    private ClassForYunViewListener listener;
    private View line;


    public ClassForYunView(Context context) {
        this(context, null);
    }

    public ClassForYunView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends in init, with the one- and two-argument forms delegating here,
     * so the child views exist before any setter runs.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ClassForYunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClassForYunView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static ClassForYunView create(Context context, M_Class M_class) {
        ClassForYunView classForYunView = new ClassForYunView(context);
        classForYunView.setData(M_class);
        return classForYunView;
    }

    private void init() {
        inflate(getContext(), R.layout.item_class_for_yun, this);
        tv = (TextView) findViewById(R.id.tv);
        chk = (CheckBox) findViewById(R.id.chk);
        line = findViewById(R.id.line);

        setOnClickListener(this);
    }

    /**
     * A null class leaves the label as inflated, and getmClass then returns null.
     */
    private ClassForYunView setData(M_Class mClassM_class) {
        mClass = mClassM_class;
        if (mClassM_class != null) {
            tv.setText(mClassM_class.getClassname());
        }
        return this;
    }

    public M_Class getmClass() {
        return mClass;
    }


    /**
     * The state lives only in the inner check box; the row keeps no separate flag.
     */
    public boolean isChecked() {
        return chk.isChecked();
    }

    @Override
    public void onClick(View v) {
        // The state is read again after toggling, so the listener gets the new value: an unchecked
        // box reports true.
        chk.setChecked(!chk.isChecked());
        if (listener != null) {
            listener.onCheckedChanged(this, chk.isChecked());


        }
    }

    /**
     * Changes the box without calling the listener; setCheckedWithListener is the notifying form.
     */
    public void setChecked(boolean checked) {
        chk.setChecked(checked);
    }

    /**
     * Reports the requested value even when it equals the current state, so the listener can be
     * called when nothing changed.
     */
    public void setCheckedWithListener(boolean checked) {
        chk.setChecked(checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setLineVisibility(int visibility) {
        line.setVisibility(visibility);
    }

    public ClassForYunView setListener(ClassForYunViewListener listener) {
        this.listener = listener;
        return this;
    }
}
