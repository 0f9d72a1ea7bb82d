/*
 * Hosts the guidance list of the signed-in user. initViews titles the action bar and places a
 * GuidanceListFragment, built with the user's id, into the container. The back arrow finishes the
 * screen.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;
import android.view.View;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.GuidanceListFragment;

/**
 * The signed-in user's guidance list (guidance/indexList) in its own screen.
 */
@Route("guidance/indexList")
public class GuidanceListActivity extends XLBaseActivity {

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionbar = (XLActionbarLayout) findViewById(R.id.guidance_list_action_bar);
        actionbar.setTitle("微辅导");
        // replace swaps out any fragment already in the container. commitAllowingStateLoss commits
        // even after state was saved, so the change can be lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_guidance_list_container, GuidanceListFragment.newInstance(LoginManager.getInstance().getUserId()), "")
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance_list);
    }
}
