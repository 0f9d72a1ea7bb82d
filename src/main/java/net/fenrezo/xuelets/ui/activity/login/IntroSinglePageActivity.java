/*
 * Shows one full-screen intro image and closes on request. The drawable id arrives as an intent
 * extra and is set on the background view. Every finish records intro version 31 in settings and
 * fades the screen out.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.xuelets.R;

/**
 * 单页引导页
 */
public class IntroSinglePageActivity extends XLBaseActivity {
    private static final String PARAM_IMAGE_RES_ID = "PARAM_IMAGE_RES_ID";

    private int mImageResId;

    public static void start(Context context, @DrawableRes int imageResId) {
        Intent intent = new Intent(context, IntroSinglePageActivity.class);
        intent.putExtra(PARAM_IMAGE_RES_ID, imageResId);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, whether from getStarted or elsewhere, so closing the screen in any
        // way marks the intro as seen.
        SettingUtil.setAppIntroVersion(31);
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the status bar before super.onCreate, so the flag is set before the base activity
        // sets up the window.
        StatusBarUtil.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_single_page);
        setStatusBarColor();
    }

    /**
     * 点击
     */
    public void getStarted(View view) {
        // Click handler, presumably wired from the layout; it goes through the overridden finish
        // so the version is saved.
        finish();
    }

    @Override
    protected void initParams() {
        // Falls back to -1 when no image extra was passed, and that value is handed unchanged to
        // setImageResource.
        mImageResId = getIntent().getIntExtra(PARAM_IMAGE_RES_ID, -1);
    }

    @Override
    protected void initViews() {
        ImageView bgView = bindView(R.id.intro_singleBg);
        bgView.setImageResource(mImageResId);
    }
}
