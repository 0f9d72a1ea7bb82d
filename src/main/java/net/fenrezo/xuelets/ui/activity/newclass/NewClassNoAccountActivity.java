/*
 * Lets a user join a class by entering its code, first checking the code with verifyClassCode. The
 * PARAM_WITHOUT_ACCOUNT extra, read in initParams, decides what happens after a successful check.
 * In the signed-in case, join sends joinByCode and returns a result to the caller. In the
 * no-account case, the code and reason go on to NewClassRegisterActivity, and this screen closes
 * once registration reports RESULT_OK. initParams has to run before submit, because submit's
 * success callback reads mWithoutAccount.
 */
package net.fenrezo.xuelets.ui.activity.newclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_JoinByCode;
import net.fenrezo.xuelets.utils.Api;

/**
 * Joining a class by its class code. A signed-in user applies with the account (the caller gets
 * PARAM_IS_SUCCESS back); one who left the school (no class account) registers into the class.
 */
public class NewClassNoAccountActivity extends XLBaseActivity {
    public static final String PARAM_IS_SUCCESS = "PARAM_IS_SUCCESS";
    private static final String PARAM_WITHOUT_ACCOUNT = "PARAM_WITHOUT_ACCOUNT";
    /**
     * This request code is matched in onActivityResult, so only the register screen's result can
     * close this activity.
     */
    private static final int REQUEST_REGISTER = 1;

    private EditText mEtCode;
    private EditText mEtReason;
    /**
     * The flag is false for start(Fragment, int) and true only for startWithoutAccount.
     */
    private boolean mWithoutAccount;

    /**
     * The result, carrying PARAM_IS_SUCCESS, goes back to this fragment under the caller's
     * requestCode.
     */
    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), NewClassNoAccountActivity.class), requestCode);
    }

    /**
     * Because this uses startActivity, the caller gets no result from this path.
     */
    public static void startWithoutAccount(Activity activity) {
        Intent intent = new Intent(activity, NewClassNoAccountActivity.class);
        intent.putExtra(PARAM_WITHOUT_ACCOUNT, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_class_no_account);
    }

    @Override
    protected void initParams() {
        mWithoutAccount = getIntent().getBooleanExtra(PARAM_WITHOUT_ACCOUNT, false);
    }

    @Override
    protected void initViews() {
        mEtCode = (EditText) bindView(R.id.et_joinClass_code);
        mEtReason = (EditText) bindView(R.id.et_joinClass_reason);
        bindView(R.id.btn_joinClass_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Both inputs are trimmed. A blank code stops the submission with a toast, but a blank
        // reason is still sent.
        final String code = mEtCode.getText().toString().trim();
        final String reason = mEtReason.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.xToast(getString(R.string.main_join_class_empty_code));
            return;
        }
        // The loading dialog stays up during verification only, and it is dismissed in both
        // callbacks.
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.verifyClassCode(code).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                if (mWithoutAccount) {
                    // The verified code and the reason are handed to registration, which reports
                    // back under REQUEST_REGISTER.
                    NewClassRegisterActivity.start(NewClassNoAccountActivity.this, code, reason, REQUEST_REGISTER);
                } else {
                    join(code, reason);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMessage);
            }
        });
    }

    private void join(String code, String reason) {
        // No loading dialog is shown for this request, and the join uses the signed-in user's id
        // from LoginManager.
        Api.ready.joinByCode(code, reason, LoginManager.getInstance().getUserId(), null)
                .request(new ReqCallBack<RE_JoinByCode>() {
                    @Override
                    public void onReqSuccess(RE_JoinByCode result) {
                        Intent data = new Intent();
                        // RESULT_OK is returned whether the user joined at once or is still
                        // waiting. The boolean tells the caller which: "1" gives true, and any
                        // other result gives false.
                        data.putExtra(PARAM_IS_SUCCESS, JoinClassStateActivity.isJoined(result.getResult()));
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        // On failure the screen stays open, so the user can edit the code and
                        // submit again.
                        showOpenApiErrorToast(errorMessage);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If registration is cancelled or fails, this screen stays open so another code can be
        // entered.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            finish();
        }
    }
}
