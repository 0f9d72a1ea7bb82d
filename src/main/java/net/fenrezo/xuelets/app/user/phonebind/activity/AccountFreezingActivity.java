/*
 * Shows a static account-freezing screen with a transparent status bar; its one action is closing
 * when a click on the title's left image reaches onClick.
 */
package net.fenrezo.xuelets.app.user.phonebind.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.xuelets.app.user.R;

public class AccountFreezingActivity extends XLBaseActivity{

    /**
     * Launches with a bare Intent, so the screen reads no extras.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, AccountFreezingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onClick(View v) {
        // Other clicks are ignored because initViews binds nothing extra.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_account_freezing);
    }
}
