/*
 * Builds an intent with a remaining count, a limit and a caller code, then starts this screen
 * either plainly or for a result. On creation the two counts are read back from the intent and
 * shown in a membership offer text under a title bar. The action button only shows a toast, and
 * the back arrow finishes the screen.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.learnrecord.R;

/**
 * Membership offer of the smart coach, opened when a non-member has used up (or nearly) the free
 * coach tasks: shows the tasks left of the limit. Buying is not available in this build.
 */
public class AutoCoachBuyActivity extends XLBaseActivity {
    /**
     * Extra keys shared by intent() and initParams(); if a key differs between the two, the count
     * silently falls back to 0.
     */
    private static final String KEY_SURPLUS = "KEY_SURPLUS";
    private static final String KEY_LIMIT = "KEY_LIMIT";
    private static final String KEY_FROM = "KEY_FROM";
    private int mSurplusNum;
    private int mLimitNum;

    /**
     * A null context returns without starting anything and without any error.
     */
    public static void start(Context context, int surplusNum, int limitNum, int from) {
        if (context == null) {
            return;
        }
        context.startActivity(intent(context, surplusNum, limitNum, from));
    }

    /**
     * Started for a result, so the caller's onActivityResult later gets requestCode when this
     * screen closes.
     */
    public static void start(Activity activity, int surplusNum, int limitNum, int from, int requestCode) {
        activity.startActivityForResult(intent(activity, surplusNum, limitNum, from), requestCode);
    }

    private static Intent intent(Context context, int surplusNum, int limitNum, int from) {
        Intent intent = new Intent(context, AutoCoachBuyActivity.class);
        intent.putExtra(KEY_SURPLUS, surplusNum);
        intent.putExtra(KEY_LIMIT, limitNum);
        intent.putExtra(KEY_FROM, from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_auto_coach_buy);
    }

    @Override
    protected void initParams() {
        // Missing extras read as 0, so a screen started without them shows "0/0".
        mSurplusNum = getIntent().getIntExtra(KEY_SURPLUS, 0);
        mLimitNum = getIntent().getIntExtra(KEY_LIMIT, 0);
    }

    /**
     * Math.max clamps only the remaining count, so surplus -2 with limit 5 shows "0/5"; the limit
     * is shown as given. Locale.CHINESE fixes how %d is formatted whatever the device locale is.
     */
    @Override
    protected void initViews() {
        ((XLActionbarLayout) bindView(R.id.lr_title_bar)).setTitle("智能辅导会员");
        bindViewWithClick(R.id.title_left_image);
        ((TextView) bindView(R.id.tv_lr_page_desc)).setText(String.format(Locale.CHINESE,
                "免费辅导次数剩余 %d/%d 次，开通会员后可不限次数使用", Math.max(0, mSurplusNum), mLimitNum));
        ((TextView) bindViewWithClick(R.id.tv_lr_page_action)).setText("开通会员");
    }

    @Override
    public void onClick(View v) {
        // Tapping the action button shows a toast only; nothing is bought and the screen stays
        // open.
        if (v.getId() == R.id.tv_lr_page_action) {
            ToastUtil.toastBottom(this, "暂不支持在此开通会员");
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
