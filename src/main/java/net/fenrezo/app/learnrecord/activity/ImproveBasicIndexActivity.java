/*
 * Hosts ImproveBasicIndexFragment in fl_content below a title bar whose back arrow finishes the
 * screen; it reads no intent parameters.
 */
package net.fenrezo.app.learnrecord.activity;

import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.ImproveBasicIndexFragment;

/**
 * Basic improvement (qiangJi): the subjects page of ImproveBasicIndexFragment as a screen of its own.
 */
public class ImproveBasicIndexActivity extends XLBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_improve_basic_index);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        ((XLActionbarLayout) bindView(R.id.lr_title_bar)).setTitle("基础提升");
        bindViewWithClick(R.id.title_left_image);
        // replace rather than add: a fragment already in fl_content, such as one restored after
        // recreation, is swapped out instead of a second one being stacked on it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, ImproveBasicIndexFragment.newInstance())
                .commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
