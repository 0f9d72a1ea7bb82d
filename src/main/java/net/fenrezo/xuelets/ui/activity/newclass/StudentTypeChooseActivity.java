/*
 * Shows a two-way choice screen and routes a tap by view id: the has-account tile opens
 * StudentHasAccountActivity, the no-account tile opens NewClassRegisterActivity, and any other id
 * goes to the base class's click handling.
 */
package net.fenrezo.xuelets.ui.activity.newclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.R;

/** Sign-in's "new student": one with an account joins a class by code, one without registers. */
public class StudentTypeChooseActivity extends XLBaseActivity {
    private static final int REQUEST_REGISTER = 1;

    @BindView(R.id.fl_student_has_account)
    FrameLayout mBtnHaveAccount;
    @BindView(R.id.fl_student_no_account)
    FrameLayout mBtnNoAccount;

    /**
     * No extras are put on the Intent, so this screen needs no input from its caller.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, StudentTypeChooseActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_type_choose);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_student_has_account) {
            StudentHasAccountActivity.start(this);
        } else if (v.getId() == R.id.fl_student_no_account) {
            // Both extra arguments are null here, and REQUEST_REGISTER is the request code handed
            // on with the start call.
            NewClassRegisterActivity.start(this, null, null, REQUEST_REGISTER);
        } else {
            super.onClick(v);
        }
    }
}
