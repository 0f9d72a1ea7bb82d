/*
 * Routes incoming intents whose data URI has the scheme "rong". If the top activity tracked by
 * ActivityCollector is MainActivity, it switches that activity to page 4; otherwise it starts the
 * notification list. Intents are handled in onCreate on first launch and in onNewIntent when this
 * activity is reused.
 */
package net.fenrezo.xuelets.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.im.activity.NotificationListActivity;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;

public class RongRouteDeliverActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated from saved state, so the same intent is not
        // routed twice.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        String schemeData = intent.getData().getScheme();
        switch (schemeData) {
            case "rong":
                handRongYun();
                break;
        }
    }


    /**
     * 如果顶部页面是主页，就跳转到主页的对应tab，
     * 否则打开通知列表页面
     */
    private void handRongYun() {
        Activity topActivity = ActivityCollector.getTopActivity();
        // When no top activity is tracked, nothing is opened.
        if (topActivity != null) {
            if (topActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) topActivity;
                mainActivity.jumpToPage(4);
            } else {
                startActivity(new Intent(this, NotificationListActivity.class));
            }
        }
    }
}
