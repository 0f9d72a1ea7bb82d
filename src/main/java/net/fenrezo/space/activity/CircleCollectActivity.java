/*
 * Hosts CircleCollectFragment for one source type and sets the title to match. Type 3 shows "我点赞的"
 * (liked); every other type, including the default 2 used when the extra is absent, shows "我评论的"
 * (commented). A ReportHelper is created and prepared in initViews, then given the activity's
 * pause and resume events.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.CircleCollectFragment;
import net.fenrezo.space.util.ReportHelper;

public class CircleCollectActivity extends XLBaseActivity {

    private int mFromType;
    private ReportHelper mReportHelper;
    /*
    * Start with COLLECT_FROM in Integer;
    * */
    public static void start(Context context, int fromType) {
        Intent intent = new Intent(context, CircleCollectActivity.class);
        intent.putExtra("COLLECT_FROM", fromType);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        // Defaults to 2 when start() was not used, which gives the "commented" title.
        mFromType = getIntent().getIntExtra("COLLECT_FROM", 2);
    }

    @Override
    protected void initViews() {
        mReportHelper = new ReportHelper(this);
        mReportHelper.prepare();
        XLActionbarLayout actionbar = (XLActionbarLayout) findViewById(R.id.circle_collect_action_bar);
        if (mFromType == 3) {
            actionbar.setTitle("我点赞的");
        } else {
            actionbar.setTitle("我评论的");
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_circle_collect_container, CircleCollectFragment.newInstance(mFromType), "");
        // Allows the commit even after state has been saved, then runs it at once so the fragment
        // is attached before initViews returns.
        fragmentTransaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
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
        setContentView(R.layout.activity_circle_collect);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause and resume so the helper follows the activity's visibility.
        mReportHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReportHelper.onResume();
    }
}
