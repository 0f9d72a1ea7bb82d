/*
 * Hosts one QualityEvalListFragment, created with argument 2, inside the fl_qualityEvalue
 * container via a FragmentSwitcher, under a transparent status bar. The title bar's left image
 * closes the screen.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.fragment.QualityEvalListFragment;

@Route("homeWork/parentQualityEval")
public class QualityEvalActivity extends XLBaseActivity {

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, QualityEvalActivity.class));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

        // generateFragment ignores its key, so changeFragment(0) always places a list fragment
        // created with argument 2.
        new FragmentSwitcher<Integer, XLBaseFragment>(getSupportFragmentManager(), R.id.fl_qualityEvalue, 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer integer) {
                return QualityEvalListFragment.newInstance(2);
            }
        }.changeFragment(0);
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
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.hw_activity_quality_evalue);
    }

}
