package net.fenrezo.xuelets.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * Base of the older app screens: the common screen base plus the signed-in user's info (getApp().getLoginInfo());
 * a screen without parameters needs no initParams.
 */
public abstract class BaseActivity extends XLBaseActivity {

    public XLLoginHelper getApp() {
        return XLLoginHelper.getInstance();
    }

    @Override
    protected void initParams() {
    }

    protected void jumpTo(Class<? extends Activity> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
