/*
 * Lets a student who already has an account apply to join a class by entering account, password,
 * class code and an optional reason. A click on the title's right text runs checkInfo, which first
 * requires the privacy agreement to show as accepted. It then checks the three required fields in
 * order and calls joinByCode to send the request. On success this screen closes and
 * JoinClassStateActivity opens with the server's result. On failure the message text decides
 * whether the class-code field, the account field or a toast shows it.
 */
package net.fenrezo.xuelets.ui.activity.newclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.biz.PrivacyUtil;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.NoEmojiMaterialEditText;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_JoinByCode;
import net.fenrezo.xuelets.utils.Api;

public class StudentHasAccountActivity extends XLBaseActivity {
    @BindView(R.id.tv_hasAccount_account)
    MaterialEditText mTvAccount;
    @BindView(R.id.tv_hasAccount_password)
    MaterialEditText mTvPassword;
    @BindView(R.id.tv_hasAccount_classCode)
    MaterialEditText mTvClassCode;
    @BindView(R.id.tv_hasAccount_joinReason)
    NoEmojiMaterialEditText mTvJoinReason;
    @BindView(R.id.tv_privacy_agreement)
    TextView mTvPrivacyAgreement;

    /**
     * Snapshots of the inputs, taken in checkInfo and sent by joinByCode.
     */
    private String mClassCode;
    private String mApplyReason;
    private String mPassword;
    private String mAccount;

    /**
     * True while a join request is in flight; both callbacks reset it.
     */
    private boolean mIsRequesting = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, StudentHasAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                checkInfo();
                break;
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    public void checkInfo() {
        // The agreement view's selected state stands for consent; onResume loads it from settings.
        if (!mTvPrivacyAgreement.isSelected()) {
            ToastUtil.xToast("请先同意服务协议和隐私协议");
            return;
        }
        // All four values are read before validation, and the reason is sent exactly as typed,
        // even if empty, because nothing checks it.
        mApplyReason = mTvJoinReason.getText().toString();
        mClassCode = mTvClassCode.getText().toString();
        mPassword = mTvPassword.getText().toString();
        mAccount = mTvAccount.getText().toString();

        // Checks stop at the first empty field, in the order account, password, class code, so
        // only one message and keyboard prompt appear.
        if (!infoIsComnplete(mTvAccount, "用户名")) {
            return;
        }

        if (!infoIsComnplete(mTvPassword, "密码")) {
            return;
        }
        if (!infoIsComnplete(mTvClassCode, "班级码")) {
            return;
        }
        joinByCode();
    }

    /**
     * Returns false only for zero-length text, so a field holding just spaces counts as filled. On
     * empty it shows the given name plus the not-empty suffix, focuses the field and raises the
     * soft keyboard.
     */
    public boolean infoIsComnplete(MaterialEditText editText, String name) {
        boolean isHasInfo = true;
        if (TextUtils.isEmpty(editText.getText().toString())) {
            isHasInfo = false;
            showToast(name + "不能为空");
            editText.requestFocus();
            SoftKeyboardUtil.showKeyboard(this, editText);
        }
        return isHasInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_has_account);
        ButterKnife.bind(this);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

        // Editing the password clears an error left on the account field by a failed login and
        // restores its primary colour, since that error concerns both account and password.
        mTvPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mTvAccount.setError(null);
                mTvAccount.setPrimaryColor(getResources().getColor(R.color.color4285f4));
            }
        });

        PrivacyUtil.privacyText(mTvPrivacyAgreement);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so consent given on another screen shows here when the user
        // comes back.
        mTvPrivacyAgreement.setSelected(SettingUtil.getBoolean("SET_IS_READ_PRIVACY", false));
    }

    public void joinByCode() {
        displayLoadingDlg(R.string.notify_Loading);
        // A call made while a request is still pending returns without sending a second one.
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;

        Api.ready.joinByCode(mClassCode, mApplyReason, mAccount, mPassword)
                .request(new ReqCallBack<RE_JoinByCode>() {
                    @Override
                    public void onReqSuccess(RE_JoinByCode result) {
                        dismissLoadingDlg();
                        // This screen is closed before the state screen starts, and the in-flight
                        // flag is reset last.
                        finish();
                        JoinClassStateActivity.start(StudentHasAccountActivity.this, result.getResult());
                        mIsRequesting = false;
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        mIsRequesting = false;
                        // Messages mentioning the class code put a fixed hint on the class-code
                        // field. Ones mentioning account or password put the server's text on the
                        // account field. Anything else becomes a toast.
                        if (errorMessage.contains("班级码")) {
                            mTvClassCode.setError("您的班级码有误，请认真核对。");
                        } else if (errorMessage.contains("用户名或密码")) {
                            mTvAccount.setError(errorMessage);
                        } else {
                            showToast(errorMessage);
                        }
                    }
                });
    }
}
