/*
 * Entry screen of password recovery that offers a reset by phone or by email. Each choice starts
 * its screen with request code 8. When a result with that code comes back positive, this screen
 * reports 1 to its own caller and closes, so a completed reset unwinds the whole chain.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.R;

public class ForgotPasswordActivity extends XLBaseActivity {
    public static void show(Activity mContext, int requestCode, String userId) {
        Intent mIntent = new Intent();
        mIntent.putExtra("userid", userId);
        // With CLEAR_TOP, an instance already in the task is brought forward and the activities
        // above it are removed, instead of a second copy being stacked.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        show(mContext, requestCode, mIntent, ForgotPasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forgot_password);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        ImageButton title_left = (ImageButton) bindViewWithClick(net.fenrezo.xuelets.R.id.title_left_button);
        bindViewWithClick(net.fenrezo.xuelets.R.id.forgot_password_mobile);
        bindViewWithClick(net.fenrezo.xuelets.R.id.forgot_password_email);
        title_left.setVisibility(View.VISIBLE);
        title_left.setImageResource(R.mipmap.arrow_white_left);
        TextView title = (TextView) bindView(net.fenrezo.xuelets.R.id.title_text);
        title.setText("找回密码");
        title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                break;
            case R.id.forgot_password_mobile:
                MobileActivity.show(this, 8);
                break;
            case R.id.forgot_password_email:
                EmailActivity.show(this, 8);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8:
                // Only a positive code counts: RESULT_CANCELED (0) and RESULT_OK (-1) both leave
                // this screen open, so the child screens report a positive value such as the 1 set
                // here.
                if (resultCode > 0) {
                    setResult(1);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
