package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.learnrecord.R;

/**
 * Shown to a parent who opens a coach task (task status 3) that the child has not finished yet:
 * the result exists only once the child has practised.
 */
public class ParentUndoCoachActivity extends XLBaseActivity {

    public static void show(Context context) {
        context.startActivity(new Intent(context, ParentUndoCoachActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_parent_undo_coach);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        ((XLActionbarLayout) bindView(R.id.lr_title_bar)).setTitle("辅导练习");
        bindViewWithClick(R.id.title_left_image);
        ((TextView) bindView(R.id.tv_lr_page_desc)).setText("孩子还没有完成这次练习，完成后即可查看练习结果");
        ((TextView) bindViewWithClick(R.id.tv_lr_page_action)).setText("知道了");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image || v.getId() == R.id.tv_lr_page_action) {
            finish();
        }
    }
}
