/*
 * Shows a centered, full-width dialog with a name field and a description field plus cancel and
 * confirm buttons. The constructor sets the layout before binding views and then resizes the
 * window, and show requests the soft keyboard for the name field after a delay. Confirm reads both
 * fields and, when the name is empty, shows a toast.
 */
package net.fenrezo.space.view;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.ui.widget.custom.ByteLimitEditText;
import net.fenrezo.app.space.R;

public class CreateTeacherPopWindow extends Dialog implements View.OnClickListener {
    ByteLimitEditText mEtTeacherSpaceName;
    ByteLimitEditText mEtTeacherSpacePresent;
    TextView mTvCancel;
    TextView mTvConfirm;

    public CreateTeacherPopWindow(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        // The layout must be set before init, since init looks the views up in it.
        setContentView(R.layout.view_create_teacher_space);
        init();
        changeSize();
    }

    protected void changeSize() {
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            // Dims the content behind the dialog to half strength.
            layoutParams.dimAmount = 0.5f;
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void show() {
        super.show();
        // The keyboard request for the name field runs as a delayed UI-thread task, with a delay
        // of 500, after the dialog is shown.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardUtil.showInputMethod(getContext(), mEtTeacherSpaceName);
            }
        }, 500);
    }

    private void init() {
        mEtTeacherSpaceName = (ByteLimitEditText) findViewById(R.id.et_teacher_space_name);
        mEtTeacherSpacePresent = (ByteLimitEditText) findViewById(R.id.et_teacher_space_present);

        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel and confirm views have this listener, so anything other than cancel is
        // treated as confirm.
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else {
            createTeacherSpace();
        }
    }

    private void createTeacherSpace() {
        String teacherSpaceName = mEtTeacherSpaceName.getText().toString();
        String teacherSpacePresent = mEtTeacherSpacePresent.getText().toString();
        if (TextUtils.isEmpty(teacherSpaceName)) {
            ToastUtil.shortShow(getContext(), "名字不能为空");
        }
    }
}
