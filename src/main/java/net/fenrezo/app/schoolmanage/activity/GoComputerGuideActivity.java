/*
 * A notice screen with a single "know" button. Both that button and the title-bar back icon close
 * it, and it takes no extras.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.app.schoolmanage.R;

/**
 * Tells that this kind of resource opens on a computer only.
 */
public class GoComputerGuideActivity extends XLBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, GoComputerGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_go_computer_guide);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        // Binding with a click listener is what routes taps on this button to onClick.
        bindViewWithClick(R.id.tv_btn_know);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The button and the back icon do the same thing: close the screen.
        if (v.getId() == R.id.tv_btn_know || v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
