/*
 * Screen whose content is set through the base class with the key "NOTIFICATIONBOX". A click on
 * the R.id.blank view finishes it, and clicks on R.id.self or any other bound view go to the base
 * class handler.
 */
package net.fenrezo.xuelets.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;

public class NotificationBoxActivity extends BaseActivity {

    /**
     * Launches this screen through the base class helper with an empty intent, passing requestCode
     * through unchanged.
     */
    public static void show(Activity act, int requestCode) {
        Intent intent = new Intent();
        show(act, requestCode, intent, NotificationBoxActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView("NOTIFICATIONBOX");
    }

    @Override
    protected void initViews() {

        bindViewWithClick(R.id.blank);
        bindViewWithClick(R.id.self);

    }


    @Override
    public void onClick(View v) {
        // R.id.blank closes the screen; every other id falls through to super.onClick.
        switch (v.getId()) {
            case R.id.blank:
                finish();
                break;

            default:
                super.onClick(v);
        }
    }
}
