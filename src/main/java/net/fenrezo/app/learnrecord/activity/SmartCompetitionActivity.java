/*
 * Hosts a SmartCompetitionFragment, created with true, in the fl_content container, and closes
 * when the back image is tapped.
 */
package net.fenrezo.app.learnrecord.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.SmartCompetitionFragment;

/**
 * The router opens this activity by the path string in the annotation, so changing it breaks every
 * route that points here.
 */
@Route("learnRecord/smartCompet")
public class SmartCompetitionActivity extends XLBaseNotifyActivity {

    @Override
    protected void initParams() {
        // Adds nothing of its own; all parameter handling is left to the base class.
        super.initParams();
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_image);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in fl_content, so a second run swaps the fragment
        // instead of adding another.
        fragmentTransaction.replace(R.id.fl_content, SmartCompetitionFragment.newInstance(true));
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_smart_competition);
        StatusBarUtil.setTranslucent(this);
    }
}
