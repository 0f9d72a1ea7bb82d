/*
 * First step of forgot-password: the user types an account, getUserStatus looks it up, and the
 * reply chooses the next screen. Status 4 opens PasswordResetActivity with the typed text and the
 * real name. A status that Re_GetUserStatus.isActive accepts opens the phone, email or general
 * forgot-password screen chosen by jumpToForget. Any other reply shows an invalid-account toast.
 * The title-bar next text is enabled only while the input is non-empty. The screen closes when the
 * mobile flow posts ForgetPasswordFinishEvent.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.router.XLBaseEventSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.ForgetPasswordFinishEvent;
import net.fenrezo.xuelets.ui.model.re.Re_GetUserStatus;
import net.fenrezo.xuelets.utils.Api;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class PutAccountActivity extends XLBaseEventSwipeBackActivity {


    /**
     * 账号
     */
    private NoEmojiEditText mEditText;
    /**
     * 下一步
     */
    private TextView mTitleRightTextView;

    public static void start(Context context) {
        Intent intent = new Intent(context, PutAccountActivity.class);
        context.startActivity(intent);
    }

    /**
     * Closes this lookup screen once MobileSubmitActivity reports a successful reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forgetFinish(ForgetPasswordFinishEvent event) {
        finish();
    }

    /**
     * 请求userid是否存在
     */
    private void startQuery(final String account) {
        displayLoadingDlg("正在请求中...");
        // account is final so the callback can pass it on to jumpToForget.
        Api.ready.getUserStatus(account).request(new ReqCallBack<Re_GetUserStatus>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMsg);
            }

            @Override
            public void onReqSuccess(Re_GetUserStatus reGetUserStatus) {
                dismissLoadingDlg();
                Re_GetUserStatus.Wrapper userWrapper = reGetUserStatus.getWrapper();
                // A missing wrapper means "server error", and an empty userId means "invalid
                // account" whatever the status is. The status is examined only after both checks
                // pass.
                if (userWrapper == null) {
                    ToastUtil.toastBottom(PutAccountActivity.this, "服务器出错");
                    return;
                }

                int userStatus = userWrapper.getStatus();
                String userId = userWrapper.getUserId();

                if (TextUtils.isEmpty(userId)) {
                    ToastUtil.toastBottom(PutAccountActivity.this, "无效账号");
                    return;
                }
                // 转向初始化界面
                if (userStatus == 4) {
                    PutAccountActivity.this.jumpToInit(userWrapper.getRealName());
                    return;
                }

                // 转向忘记密码
                if (Re_GetUserStatus.isActive(userStatus)) {
                    PutAccountActivity.this.jumpToForget(userWrapper.getMobile(), userWrapper.getEmail(), account);
                    return;
                }

                // Reached when the status is neither 4 nor active.
                ToastUtil.toastBottom(PutAccountActivity.this, "无效账号");
            }
        });
    }


    private void jumpToForget(String mobile, String email, String account) {
        // Order of choice: account equals mobile opens the phone screen; account equals email
        // opens the email screen; otherwise a non-empty mobile wins over a non-empty email. For
        // example, a plain user name with both set opens the phone screen, and with only an email
        // set opens the email screen. If neither is set, the general screen opens.
        if (CommonUtil.equals(account, mobile)) {
            PhoneForgetPasswordActivity.start(this, mobile, email, account);
            return;
        }

        if (CommonUtil.equals(account, email)) {
            EmailForgetPasswordActivity.start(this, mobile, email, account);
            return;
        }

        if (!TextUtils.isEmpty(mobile)) {
            PhoneForgetPasswordActivity.start(this, mobile, email, account);
            return;
        }

        if (!TextUtils.isEmpty(email)) {
            EmailForgetPasswordActivity.start(this, mobile, email, account);
            return;
        }

        ForgetPasswordActivity.start(this, mobile, email, account);
    }

    private void jumpToInit(String userName) {
        // Passes the typed account text as the id. Finishing means back does not return to this
        // lookup.
        PasswordResetActivity.start(this, mEditText.getText().toString(), userName);
        finish();
    }


    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mEditText = bindView(R.id.et_putAccount_editText);
        mTitleRightTextView = bindView(R.id.title_right_text);
        mTitleRightTextView.setEnabled(false);
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, including a space, enables next.
                mTitleRightTextView
                        .setEnabled(s.toString().length() > 0);
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // Sends the account exactly as typed, without trimming.
            startQuery(mEditText.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_account);
        // Makes the status bar translucent for this screen.
        StatusBarUtil.setTranslucent(this);

    }


}
