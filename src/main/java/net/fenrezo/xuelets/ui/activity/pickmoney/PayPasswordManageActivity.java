/*
 * Shows a menu for the payment password with two paths: changing it through a verification screen,
 * or recovering it through a phone check. Each path is started for a result with its own request
 * code, and any RESULT_OK that comes back closes this screen, whichever path returned it.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.xuelets.R;

/**
 * 功 能 : 支付密码管理
 */
public class PayPasswordManageActivity extends XLBaseActivity {


    /**
     * 请求变更密码code
     */

    public static final int REQUEST_CHANGE_PASSWORD = 1001;

    /**
     * 请求找回密码code
     */
    public static final int REQUEST_FORGET_PASSWORD = 1002;

    public static void show(Activity context) {
        context.startActivity(new Intent(context, PayPasswordManageActivity.class));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password_manage);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a success from either REQUEST_CHANGE_PASSWORD or
        // REQUEST_FORGET_PASSWORD finishes this activity.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * The click wiring for this method and the two below comes from the view binder, which maps
     * them to the two rows and the left title image.
     */
    @OnClick
    public void changePassword() {
        VerifyPayPasswordActivity.show(this, REQUEST_CHANGE_PASSWORD);
    }


    @OnClick
    public void findPassword() {
        VerifyPhoneNoActivity.start(this, REQUEST_FORGET_PASSWORD);
    }

    @OnClick
    public void finishActivity() {
        finish();
    }
}
