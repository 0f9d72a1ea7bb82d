/*
 * Screen that sets the PageEntry.DEFAULT content and is launched through the inherited show
 * helper; its click handler passes every view id straight to the base class.
 */
package net.fenrezo.xuelets.activity.yuneducation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.xuelets.base.BaseActivity;

public class ResourcesActivity extends BaseActivity {
    /**
     * Hands requestCode and an Intent with no extras to the inherited show helper.
     */
    public static void show(Activity activity, int requestCode) {
        Intent intent = new Intent();
        show(activity, requestCode, intent, ResourcesActivity.class);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PageEntry.DEFAULT);
    }
    
    @Override
    protected void initViews() {
    
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            
            default:
                super.onClick(v);
                break;
        }
    }
}
