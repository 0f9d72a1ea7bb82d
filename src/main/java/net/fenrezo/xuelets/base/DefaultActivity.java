/*
 * Screen built on BaseActivity. show starts it through the base launch helper with an empty intent
 * and the caller's request code. onCreate loads the view named "DEFAULT", and clicks fall through
 * to the base handler.
 */
package net.fenrezo.xuelets.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class DefaultActivity extends BaseActivity {
    public static void show(Activity context, int requestCode) {
        Intent intent = new Intent();
        show(context, requestCode, intent, DefaultActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView("DEFAULT");
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }

        // Calling the base class after the empty switch lets BaseActivity still handle clicks this
        // screen does not consume.
        super.onClick(view);
    }
}
