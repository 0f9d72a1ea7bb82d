/*
 * Runs a centered dialog that renames one space resource. show(model) must be called before the
 * confirm button is tapped, because onClick reads the model that show stores. On confirm, a rename
 * request is sent only when the typed text differs from the current name, and the dialog closes
 * right away without waiting for the reply. On success, the resource detail's file name is set to
 * the new text and a SpaceResourceUpdateEvent is posted. On failure, a toast shows the server
 * message, or a generic failure text when that message is empty.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ByteLimitEditText;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.SpaceResourceUpdateEvent;
import net.fenrezo.space.model.SpaceResourceModel;
import net.fenrezo.space.util.Api;

public class RenamePopWindow extends XLDialog implements View.OnClickListener {
    ByteLimitEditText mEtSpaceResourceName;
    TextView mTvCancel;
    TextView mTvConfirm;

    SpaceResourceModel mSpaceResourceModel;

    public RenamePopWindow(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.layout_rename_pop_window);
        initView();
        // Runs after setContentView so the window exists and can be sized.
        changeSize();
    }

    private void initView() {
        mEtSpaceResourceName = (ByteLimitEditText) findViewById(R.id.et_space_resource_name);
        mTvCancel = (TextView) findViewById(R.id.tv_rename_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_rename_confirm);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }


    protected void changeSize() {
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // Full width with only the height the content needs, centered, with the screen behind
        // dimmed to half.
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvCancel) {
            dismiss();
        } else if (v == mTvConfirm) {
            String nowName = mEtSpaceResourceName.getText().toString();
            // An unchanged name sends no request; for example, confirming "Report" when the name
            // is already "Report" only closes the dialog.
            if (!TextUtils.equals(nowName, mSpaceResourceModel.getName())) {
                Api.ready.resourceRename(mSpaceResourceModel.getId(), nowName)
                        .request(new ReqCallBack<RE_Result>() {
                            @Override
                            public void onReqSuccess(RE_Result result) {
                                // The local file name is updated only after the server accepts the
                                // change; listeners to the event then reload.
                                mSpaceResourceModel.getSpaceResourceDetail().setFileName(nowName);
                                EventBusManager.post(new SpaceResourceUpdateEvent());
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                // The dialog is already dismissed when the reply arrives, so the
                                // toast uses the application context.
                                ToastUtil.toastBottom(XLApp.get().getApplicationContext(), TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg);
                            }
                        });
            }
            dismiss();
        }
    }

    public void show(SpaceResourceModel spaceResourceModel) {
        mSpaceResourceModel = spaceResourceModel;
        // Prefills the input with the current name, which is also the value that onClick compares
        // against.
        mEtSpaceResourceName.setText(spaceResourceModel.getName());
        show();
    }
}
