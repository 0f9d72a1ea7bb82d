/*
 * Binds the two account-choice frames of StudentTypeChooseActivity to its fields and sends clicks
 * on either one to the activity's single onClick(View). Each view is found once, then cast to
 * FrameLayout, so a wrong type in the layout fails with a message naming the field. The views are
 * kept so unbind can remove their listeners before clearing the fields; unbind throws if called
 * twice.
 */
package net.fenrezo.xuelets.ui.activity.newclass;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.fenrezo.xuelets.R;

public class StudentTypeChooseActivity_ViewBinding implements Unbinder {
    private StudentTypeChooseActivity target;
    /**
     * Held only so unbind can detach the listener attached below.
     */
    private View hasAccountView;
    private View noAccountView;

    @UiThread
    public StudentTypeChooseActivity_ViewBinding(StudentTypeChooseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StudentTypeChooseActivity_ViewBinding(final StudentTypeChooseActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.fl_student_has_account, "field 'mBtnHaveAccount' and method 'onClick'");
        target.mBtnHaveAccount = Utils.castView(view, R.id.fl_student_has_account, "field 'mBtnHaveAccount'", FrameLayout.class);
        hasAccountView = view;
        // The debouncing listener guards against rapid repeat taps on the same frame.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view through, unlike the no-argument handlers in the other
                // bindings, so one method can tell the two frames apart by id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_student_no_account, "field 'mBtnNoAccount' and method 'onClick'");
        target.mBtnNoAccount = Utils.castView(view, R.id.fl_student_no_account, "field 'mBtnNoAccount'", FrameLayout.class);
        noAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        StudentTypeChooseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnHaveAccount = null;
        target.mBtnNoAccount = null;

        // Removing the listeners releases the activity captured by the anonymous classes, so the
        // views stop referencing it.
        hasAccountView.setOnClickListener(null);
        hasAccountView = null;
        noAccountView.setOnClickListener(null);
        noAccountView = null;
    }
}
