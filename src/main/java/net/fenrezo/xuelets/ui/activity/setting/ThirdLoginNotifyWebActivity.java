/*
 * Web screen from BaseThirdLoginNotifyWebActivity that start() opens on a URL passed as the
 * "PARAM_URL" extra; when the base class asks to log out, it runs BusinessHelper's logout.
 */
package net.fenrezo.xuelets.ui.activity.setting;

import android.content.Context;
import android.content.Intent;

import net.fenrezo.xuelets.app.user.login.BaseThirdLoginNotifyWebActivity;
import net.fenrezo.xuelets.constant.BusinessHelper;

public class ThirdLoginNotifyWebActivity extends BaseThirdLoginNotifyWebActivity {


    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ThirdLoginNotifyWebActivity.class);
        intent.putExtra("PARAM_URL", url);
        context.startActivity(intent);
    }

    @Override
    protected void logOut() {
        BusinessHelper.logOut(this);
    }
}
