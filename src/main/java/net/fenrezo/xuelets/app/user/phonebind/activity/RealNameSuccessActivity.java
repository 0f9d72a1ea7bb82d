/*
 * Confirms a completed verification: students see a replacement tip text, and both the confirm
 * button and the title's left image close the screen. RealNameActivity opens it after a successful
 * code check.
 */
package net.fenrezo.xuelets.app.user.phonebind.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.app.user.R;

public class RealNameSuccessActivity extends XLBaseActivity {



    @Override
    protected void initParams() {


    }

    @Override
    protected void initViews() {
        // Non-students keep the tip text from the layout.
        if (LoginManager.getInstance().isStudent()) {
            ((TextView) bindView(R.id.tv_success_tip)).setText("认证成功");
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_realName_success) {
            finish();
        } else if (id == R.id.title_left_image) {
            finish();
        }

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RealNameSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.activity_real_name_success);
        // Bound after setContentView, since the button exists only once the layout is inflated.
        bindViewWithClick(R.id.tv_realName_success);


    }
}
