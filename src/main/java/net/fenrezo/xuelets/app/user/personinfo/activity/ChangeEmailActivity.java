/*
 * Shows the current email address after passing it through PhoneUtil.getSecEmail, and on next
 * opens ChangeBindEmailActivity, where the new address is entered. The address comes from
 * notification parameters or from the "email_address" extra, and initParams chooses between them.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.xuelets.app.user.R;

/**
 * 更换邮箱地址
 */
@Route("user/changeEmail")
public class ChangeEmailActivity extends XLBaseNotifyActivity {

    /**
     * The current address, used here only for display.
     */
    private String email_address;

    public static void show(Activity activity, int requestCode, String email) {
        Intent intent = new Intent();
        intent.putExtra("email_address", email);
        show(activity, requestCode, intent, ChangeEmailActivity.class);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // super.initParams runs first; the flag then picks the notification key or the intent
        // extra.
        if (mIsFromNotification) {
            email_address = getNotifyParam("PARAM_USER_DETAIL_EMAIL");
        } else {
            email_address = getIntent().getStringExtra("email_address");
        }
    }

    @Override
    protected void initViews() {
        ClearEditText change_email = (ClearEditText) bindView(R.id.change_email);
        change_email.setText(PhoneUtil.getSecEmail(email_address));
        bindViewWithClick(R.id.change_email_next);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (vid == R.id.change_email_next) {
            // Request code 0; this screen is not finished, so going back returns here.
            ChangeBindEmailActivity.show(ChangeEmailActivity.this, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_change_email);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }
}
