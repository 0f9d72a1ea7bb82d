/*
 * Account deletion screen wired to ExtensionApi. On create it fetches the verified mobile number
 * and picks phone or password mode, and it later builds the code and log-off requests from
 * mPhoneNo and the input field.
 */
package net.fenrezo.android.extension.privacy;

import android.os.Bundle;
import android.text.TextUtils;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.model.RE_StringWrapper;

public abstract class XLUnRegisterActivity extends BaseUnRegisterActivity {


    @Override
    protected XLCall<RE_Result> generateCaptureCall() {
        return ExtensionApi.ready.sendCodeForWriteOffUser();
    }

    @Override
    protected XLCall<RE_Result> generateLogOffCall() {
        // Exactly one of code and password is filled. With no phone number the input is sent as
        // the password (for example, mPhoneNo "" and input "abc" give code null and password
        // "abc"); otherwise the input is sent as the code.
        String password = null;
        String code = null;
        if (TextUtils.isEmpty(mPhoneNo)) {
            password = mEtCode.getText().toString();
        } else {
            code = mEtCode.getText().toString();
        }
        return ExtensionApi.ready.writeOffUser(code, password, LoginManager.getInstance().getToken());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayLoadingDlg();
        ExtensionApi.ready.getVerifiedMobile().requestV2(this, new ReqCallBackV2<RE_StringWrapper>() {
            @Override
            public void onReqFailed(String reason, String code) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(reason, code);
            }

            @Override
            public void onReqSuccess(RE_StringWrapper response) {
                dismissLoadingDlg();
                // Stored before the mode is chosen, since generateLogOffCall later decides between
                // code and password from it.
                mPhoneNo = response.wrapper;
                if (TextUtils.isEmpty(mPhoneNo)) {
                    turnAccountMode();
                } else {
                    turnPhoneMode();
                }
            }
        });
    }
}
