/*
 * Offers two rows, change pay password and forgot pay password, and starts a screen for a result
 * from each. The screen closes itself when either started flow returns RESULT_OK, and it is opened
 * through show with no extras.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.app.user.R;

public class PayPasswordManageActivity extends XLBaseActivity {
    /**
     * Passed to the started screens; onActivityResult checks only the result code, not these
     * request codes.
     */
    public static final int REQUEST_CHANGE_PASSWORD = 1001;  // 修改支付密码
    public static final int REQUEST_FORGET_PASSWORD = 1002; // 忘记支付密码

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, PayPasswordManageActivity.class));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.rl_find_pay_password);
        bindViewWithClick(R.id.rl_change_pay_password);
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
        // An OK result from either flow closes this screen as well.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title's left image acts as back.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.rl_change_pay_password) {
            // 修改支付密码
            VerifyPayPasswordActivity.show(this, REQUEST_CHANGE_PASSWORD);
        } else if (id == R.id.rl_find_pay_password) {
            VerifyPhoneNoActivity.start(this, REQUEST_FORGET_PASSWORD);
            // 忘记支付密码
        }
    }
}
