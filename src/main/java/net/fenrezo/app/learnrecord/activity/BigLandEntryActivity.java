/*
 * Entry screen for the endless continent, launched with a parameter object in the intent. On
 * creation the parameter is read back and the rules text is shown. The action button passes the
 * same parameter to EndlessContinentActivity and then finishes, so going back from the challenge
 * skips this page.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.endless.EndlessContinentActivityParam;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.learnrecord.R;

/**
 * The first visit's entry page of the endless continent: what the challenge is, then on into it.
 */
public class BigLandEntryActivity extends XLBaseActivity {
    private static final String PARAM_KEY = "PARAM_KEY";
    private EndlessContinentActivityParam mParam;

    public static void show(Context context, EndlessContinentActivityParam param) {
        Intent intent = new Intent(context, BigLandEntryActivity.class);
        intent.putExtra(PARAM_KEY, param);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_big_land_entry);
    }

    @Override
    protected void initParams() {
        // Read back with getSerializableExtra, so the value passed to show() must be Serializable;
        // without the extra this is null, and null is handed on unchanged.
        mParam = (EndlessContinentActivityParam) getIntent().getSerializableExtra(PARAM_KEY);
    }

    @Override
    protected void initViews() {
        ((XLActionbarLayout) bindView(R.id.lr_title_bar)).setTitle("无尽大陆");
        bindViewWithClick(R.id.title_left_image);
        ((TextView) bindView(R.id.tv_lr_page_desc)).setText("在无尽大陆上连续答题，答错即结束挑战，看看你能走多远");
        ((TextView) bindViewWithClick(R.id.tv_lr_page_action)).setText("进入无尽大陆");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_lr_page_action) {
            // finish() comes right after the start so this entry page is not left in the back
            // stack under the challenge.
            EndlessContinentActivity.start(this, mParam);
            finish();
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
