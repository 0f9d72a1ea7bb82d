/*
 * Entry screen for feedback with two rows: one opens FeedBackActivity, and the other dials the
 * office number from the xl_office_phone string resource through IntentUtil. The title back image
 * closes the screen.
 */
package net.fenrezo.xuelets.app.user.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.xuelets.app.user.R;

public class FeedBackListActivity extends XLBaseSwipeBackActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_list);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // Both rows are bound with click handling so that taps reach onClick below.
        bindViewWithClick(R.id.rl_feedback_container);
        bindViewWithClick(R.id.rl_phone_container);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rl_feedback_container) {
            FeedBackActivity.start(this);
        } else if (id == R.id.rl_phone_container) {
            IntentUtil.openPhone(this, getString(R.string.xl_office_phone));
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }
}
