/*
 * Resource picker screen with a back button and a confirm button. show puts where, type and
 * uploadable into the intent extras and starts it through the inherited helper. Back finishes, and
 * every other bound click goes to BaseActivity.onClick.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;

public class SelectResourcesActivity extends BaseActivity {

    public static void show(Activity activity, int requestCode, String[] where, String[] type, boolean uploadable) {
        Intent intent = new Intent();
        intent.putExtra("where", where);
        intent.putExtra("type", type);
        intent.putExtra("uploadable", uploadable);
        show(activity, requestCode, intent, SelectResourcesActivity.class);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_resources);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.select_resources_back);
        bindViewWithClick(R.id.select_resources_confirm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_resources_back:
                finish();
                break;
            default:
                // The confirm button lands here, so its handling is the base class's.
                super.onClick(v);
                break;
        }
    }
}
