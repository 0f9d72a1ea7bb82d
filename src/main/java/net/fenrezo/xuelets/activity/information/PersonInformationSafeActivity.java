/*
 * Shows account-security details: the user id, a masked mobile number, a masked email or its
 * pending state, and an entry to change the password. onCreate first shows the id from the login
 * helper, then getUserInfo replaces the details with the server profile and keeps the response in
 * re_getUserInfo. That stored response decides what the email row opens. A positive result from
 * mobile binding triggers a fresh fetch so that the masked number updates.
 */
package net.fenrezo.xuelets.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.re.RE_GetUserInfo;

public class PersonInformationSafeActivity extends BaseActivity {
    private TextView login_password_change;
    private LinearLayout count_safe_login_password, bindmobile, bindemail;
    private ImageButton title_left_button;
    private TextView title_text;

    private TextView xuelecode;
    private boolean enable = false;
    TextView mobile_context;
    TextView email_context;
    TextView safe_xuelecode;

    /**
     * The last successful profile response, which stays null until the first fetch succeeds;
     * onClick checks it before use.
     */
    RE_GetUserInfo re_getUserInfo;

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), PersonInformationSafeActivity.class);
    }

    /**
     * Fetches the profile behind a loading dialog and fills the id, mobile and email views. An
     * empty mobile or email shows 未绑定.
     */
    private void getUserInfo() {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getUserInfo(new ReqCallBack<RE_GetUserInfo>() {
            @Override
            public void onReqSuccess(RE_GetUserInfo result) {
                dismissLoadingDlg();
                PersonInformationSafeActivity.this.re_getUserInfo = result;
                safe_xuelecode.setText(result.getUser().getUserid());
                if (TextUtils.isEmpty(result.getUser().getMobile())) {
                    mobile_context.setText("未绑定");
                } else {
                    mobile_context.setText(hidePhone(result.getUser().getMobile()));
                }

                if (TextUtils.isEmpty(result.getUser().getEmail())) {
                    email_context.setText("未绑定");
                } else {
                    // Email status "3" shows 待验证 in place of the masked address.
                    if ("3".equals(result.getUser().getEmailStatus())) {
                        email_context.setText("待验证");
                    } else {
                        email_context.setText(hideEmail(result.getUser().getEmail()));
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg))
                    showToast(errorMsg);
            }
        });
    }

    final String hideEmail(String email) {
        String emailHideStr = null;
        if (email != null) {
            String emailHead = email.substring(0, email.indexOf("@"));
            char[] charEmails = new char[emailHead.length()];
            for (int i = 0; i < emailHead.length(); i++) {
                if (i == 0) {
                    charEmails[i] = emailHead.charAt(i);
                } else if (i == emailHead.length() - 1) {
                    charEmails[i] = emailHead.charAt(i);
                } else {
                    charEmails[i] = '*';
                }
            }
            emailHideStr = String.valueOf(charEmails) + email.substring(email.indexOf("@"), email.length());
        }
        return emailHideStr;
    }

    /**
     * Keeps the first three characters, writes four stars, then keeps everything from index 7 on.
     * For example, "13812345678" becomes "138****5678" and a seven-character input ends in the
     * stars. Null or shorter input gives "".
     */
    final String hidePhone(String phone) {
        if (phone != null && phone.length() >= 7) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        } else {
            phone = "";
        }
        return phone;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        safe_xuelecode = (TextView) bindView(R.id.safe_xuelecode);
        email_context = (TextView) bindView(R.id.count_bind_email_context);
        mobile_context = (TextView) bindView(R.id.count_bind_mobile_context);
        title_left_button = (ImageButton) bindViewWithClick(R.id.common_title_left_icon);
        title_left_button.setVisibility(View.VISIBLE);
        title_left_button.setImageResource(R.drawable.common_title_back_arrow);
        title_text = (TextView) bindView(R.id.common_title_center_content);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("账户安全");

        xuelecode = (TextView) bindView(R.id.count_safe_xuelecode);
        count_safe_login_password = (LinearLayout) bindView(R.id.count_safe_change_password);
        count_safe_login_password = (LinearLayout) bindViewWithClick(R.id.count_safe_change_password);
        bindmobile = (LinearLayout) bindView(R.id.count_safe_bind_mobile_linearlayout);
        bindmobile = (LinearLayout) bindViewWithClick(R.id.count_safe_bind_mobile_linearlayout);
        bindemail = (LinearLayout) bindView(R.id.count_safe_bind_email_linearlayout);
        bindemail = (LinearLayout) bindViewWithClick(R.id.count_safe_bind_email_linearlayout);

        login_password_change = (TextView) bindView(R.id.count_safe_login_password_change);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 44 is the request code given to BindMobileActivity; a positive result reloads the
            // profile.
            case 44:
                if (resultCode > 0) {
                    getUserInfo();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_left_icon:
                finish();
                break;

            case R.id.count_safe_bind_mobile_linearlayout:
                BindMobileActivity.show(this, 44);
                break;

            case R.id.count_safe_bind_email_linearlayout:
                // Email status "2" opens the change-email flow with the current address.
                if (re_getUserInfo != null && "2".equals(re_getUserInfo.getUser().getEmailStatus())) {
                   ChangeEmailActivity.show(this,43,re_getUserInfo.getUser().getEmail());
                } else {
                    String bindEmail = "";
                    boolean buttonEnable = false;
                    if (re_getUserInfo != null) {
                        bindEmail = re_getUserInfo.getUser().getEmail();
                        // The bind screen's button is enabled unless the status is "3". Without a
                        // loaded profile it opens with an empty email and the button disabled.
                        if (!"3".equals(re_getUserInfo.getUser().getEmailStatus())) {
                            buttonEnable = true;
                        }
                    }
                    BindEmailActivity.show(this, 43, bindEmail, buttonEnable);
                }
                break;
            case R.id.count_safe_change_password:
                InformationSafeChangePwordActivity.show(this, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.informationsafe);
        getUserInfo();
        login_password_change.setText("修改");
        // Shows the id from the login helper right away; a successful fetch overwrites it with the
        // server's userid.
        safe_xuelecode.setText(XLLoginHelper.getInstance().getUserId());
    }

}
