/*
 * Account deletion screen that start() launches and whose flow comes from XLUnRegisterActivity;
 * once log-off succeeds, it logs the user out through BusinessHelper.
 */
package net.fenrezo.xuelets.ui.activity.setting;

import android.content.Context;
import android.content.Intent;

import net.fenrezo.android.extension.privacy.XLUnRegisterActivity;
import net.fenrezo.xuelets.constant.BusinessHelper;

public class TSUnRegisterActivity extends XLUnRegisterActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TSUnRegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onLogOffSuccess() {
        BusinessHelper.logOut(this);
    }
}
