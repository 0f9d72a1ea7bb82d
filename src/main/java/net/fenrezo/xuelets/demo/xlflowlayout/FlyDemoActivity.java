/*
 * Demo screen for LoadingManFlyLayout. The loading state starts as soon as the view is inflated,
 * and a click handler ends it by calling loadingSuccess.
 */
package net.fenrezo.xuelets.demo.xlflowlayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.challenge.view.LoadingManFlyLayout;

public class FlyDemoActivity extends Activity {

    private LoadingManFlyLayout mLoading;

    public static void start(Context context) {
        Intent intent = new Intent(context, FlyDemoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_fly);
        mLoading = (LoadingManFlyLayout) findViewById(R.id.loadingmanfly);
        // Loading starts immediately in onCreate, so the animation is running before the user
        // interacts.
        mLoading.loading();
    }

    /**
     * This can be called repeatedly; each click calls loadingSuccess again.
     */
    public void flyClick(View view) {
        mLoading.loadingSuccess();
    }
}
