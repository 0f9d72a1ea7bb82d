/*
 * Shows the account-security screen: the user id, the masked mobile number, the email state, and
 * links to the bind, change-password and unregister screens. onCreate loads the layout and calls
 * getUserInfo(true), which caches the server reply in re_getUserInfo and fills the labels. onClick
 * reads that cached reply to decide which bind or change screen to open. onActivityResult reloads
 * the data without a dialog only when the mobile-binding screen (request code 44) returns
 * RESULT_OK.
 */
package net.fenrezo.xuelets.ui.activity.information;

import net.fenrezo.xuelets.app.user.personinfo.activity.ChangeEmailActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindEmailActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindMobileActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.information.InformationSafeChangePwordActivity;
import net.fenrezo.xuelets.ui.activity.setting.TSUnRegisterActivity;
import net.fenrezo.android.common.login.model.RE_GetUserInfo;
import net.fenrezo.android.common.login.LoginApi;

public class PersonInformationSafeActivity extends XLBaseActivity {

    //显示的内容
    private TextView xuelecode, email_context, mobile_context, safe_xuelecode, login_password_change;
    private LinearLayout count_safe_login_password, bindmobile, bindemail;

    private final boolean enable = false;

    /**
     * Last successful user-info reply; stays null until the first request succeeds, and onClick
     * branches on that null.
     */
    private RE_GetUserInfo re_getUserInfo;

    /**
     * requestCount is handed unchanged to the inherited show overload together with a blank
     * Intent.
     */
    public static void show(Activity activity, int requestCount) {
        show(activity, requestCount, new Intent(), PersonInformationSafeActivity.class);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

        safe_xuelecode = bindView(R.id.safe_xuelecode);

        email_context = bindView(R.id.email_context);
        mobile_context = bindView(R.id.mobile_context);
        xuelecode = bindView(R.id.xuelecode);
        count_safe_login_password = bindView(R.id.count_safe_login_password);
        // Each row that onClick switches on is bound through bindViewWithClick, so its taps reach
        // onClick.
        count_safe_login_password = bindViewWithClick(R.id.count_safe_login_password);

        bindmobile = bindView(R.id.bindmobile);
        bindmobile = bindViewWithClick(R.id.bindmobile);

        bindemail = bindView(R.id.bindemail);
        bindemail = bindViewWithClick(R.id.bindemail);
        login_password_change = bindView(R.id.login_password_change);

        // Only needs a click binding; the unregister row is never referenced again outside
        // onClick.
        bindViewWithClick(R.id.tv_unRegister);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 44 matches the code passed to BindMobileActivity.start; the email screens use 43, so
        // returning from them does not trigger this reload.
        if (requestCode == 44) {
            if (resultCode == RESULT_OK) {
                // false reloads silently, with no loading dialog.
                getUserInfo(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bindemail:
                // Email status "2" opens the change-email screen with the current address. Any
                // other status opens the bind screen, whose last argument is false only for status
                // "3", the state that getUserInfo labels "待验证". With no reply yet, the bind screen
                // opens with "" and false.
                if (re_getUserInfo != null && "2".equals(re_getUserInfo.getUser().getEmailStatus())) {
                    ChangeEmailActivity.show(this, 43, re_getUserInfo.getUser().getEmail());
                } else if (re_getUserInfo != null) {
                    BindEmailActivity.show(this, 43, re_getUserInfo.getUser().getEmail(), !"3".equals(re_getUserInfo.getUser().getEmailStatus()));
                } else {
                    BindEmailActivity.show(this, 43, "", false);
                }
                break;
            case R.id.bindmobile:
                // Mobile binding needs the current number, so it waits for the first reply and
                // shows the in-progress toast instead.
                if (re_getUserInfo == null) {
                    ToastUtil.xToast("正在请求中，请稍候");
                    return;
                }
                // A reply without a user object sends "" as the current mobile.
                BindMobileActivity.start(this, re_getUserInfo.getUser() != null ? re_getUserInfo.getUser().getMobile() : "", 44);
                break;
            case R.id.count_safe_login_password:
                InformationSafeChangePwordActivity.show(this, 0);
                break;
            case R.id.tv_unRegister:
                TSUnRegisterActivity.start(this);
                break;
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_personinfor_account_safe);
        setStatusBarColor();
        getUserInfo(true);
        safe_xuelecode.setText(LoginManager.getInstance().getUserId());
        login_password_change.setText("修改");
    }

    /**
     * The same flag both shows and dismisses the dialog, so a silent refresh never dismisses a
     * dialog it did not open.
     */
    private void getUserInfo(boolean isShowDialog) {
        if (isShowDialog) displayLoadingDlg("加载中...");
        LoginApi.ready.getUserInfo().requestV2(this, new ReqCallBackV2<RE_GetUserInfo>() {
            @Override
            public void onReqSuccess(RE_GetUserInfo re_getUserInfo) {
                if (isShowDialog) dismissLoadingDlg();
                // Qualified with the outer class because the callback parameter shadows the field.
                PersonInformationSafeActivity.this.re_getUserInfo = re_getUserInfo;
                // Replaces the locally stored id that onCreate showed with the id from the server.
                safe_xuelecode.setText(re_getUserInfo.getUser().getUserid());
                // An empty mobile shows "未绑定"; otherwise PhoneUtil.getSecPhone formats the number
                // for display.
                if (TextUtils.isEmpty(re_getUserInfo.getUser().getMobile())) {
                    mobile_context.setText("未绑定");
                } else {
                    mobile_context.setText(PhoneUtil.getSecPhone(re_getUserInfo.getUser().getMobile()));
                }

                // Email has three display states: empty shows "未绑定", status "3" shows "待验证", and
                // anything else shows the address formatted by PhoneUtil.getSecEmail.
                if (TextUtils.isEmpty(re_getUserInfo.getUser().getEmail())) {
                    email_context.setText("未绑定");
                } else {
                    if ("3".equals(re_getUserInfo.getUser().getEmailStatus())) {
                        email_context.setText("待验证");
                    } else {
                        email_context.setText(PhoneUtil.getSecEmail(re_getUserInfo.getUser().getEmail()));
                    }
                }
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                if (isShowDialog) dismissLoadingDlg();
                // A failure leaves re_getUserInfo as it was, so after a failed first load the
                // mobile row keeps refusing with the waiting toast.
                ToastUtil.xToast(errMsg);
            }
        });
    }
}
