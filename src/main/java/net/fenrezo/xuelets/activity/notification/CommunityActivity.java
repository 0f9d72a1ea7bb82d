/*
 * Screen that only sets its content through the base class using the key "COMMUNITY" and binds no
 * views of its own.
 */
package net.fenrezo.xuelets.activity.notification;

import android.os.Bundle;

import net.fenrezo.xuelets.base.BaseActivity;

public class CommunityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView("COMMUNITY");
    }
    @Override
    protected void initViews() {

    }
}
