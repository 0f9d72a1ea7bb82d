/*
 * Presents a share panel that carries a title, text, target link and drawable id from the caller
 * to the share SDK. show packs these values into intent extras, initParams reads them back into
 * fields, and onClick passes them, with the chosen platform, to UMengShareHelper.share. A tap on
 * the container, the back key or any returned activity result closes the panel with a fade.
 */
package net.fenrezo.commons.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import android.view.View;

import com.umeng.socialize.UMShareAPI;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseActivity;

public class ShareActivity extends XLBaseActivity {
    /**
     * These extra keys are used by both show and initParams, so a value only arrives if both sides
     * use the same constant.
     */
    public static final String PARAM_CONTENT = "PARAM_CONTENT";
    public static final String PARAM_TARGETURL = "PARAM_TARGETURL";
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_DRAWABLERESID = "PARAM_DRAWABLERESID";
    private int mDrawableResId;

    private String mContent;
    private String mTitle;
    private String mTargetUrl;

    /**
     * The intent is built with no component set; the target class is passed separately to the
     * inherited show, together with requestCode.
     */
    public static void show(Activity context, int requestCode, String title, String content, String targetUrl, @DrawableRes int drawableResId) {
        Intent intent = new Intent();
        intent.putExtra(ShareActivity.PARAM_TITLE, title);
        intent.putExtra(ShareActivity.PARAM_CONTENT, content);
        intent.putExtra(ShareActivity.PARAM_TARGETURL, targetUrl);
        intent.putExtra(ShareActivity.PARAM_DRAWABLERESID, drawableResId);

        show(context, requestCode, intent, ShareActivity.class);
    }

    @Override
    protected void initParams() {
        mTitle = getIntent().getStringExtra(PARAM_TITLE);
        mContent = getIntent().getStringExtra(PARAM_CONTENT);
        mTargetUrl = getIntent().getStringExtra(PARAM_TARGETURL);
        // A missing drawable extra yields 0, which is passed to the share helper unchanged.
        mDrawableResId = getIntent().getIntExtra(PARAM_DRAWABLERESID, 0);
    }

    @Override
    protected void initViews() {
        // The outer container is also bound, so a tap outside the four buttons reaches the else
        // branch in onClick and closes the panel.
        bindViewWithClick(R.id.ll_container_activity_share);
        bindViewWithClick(R.id.tv_share_wx_activity_share);
        bindViewWithClick(R.id.tv_share_wx_circle_activity_share);
        bindViewWithClick(R.id.tv_share_qq_activity_share);
        bindViewWithClick(R.id.tv_share_qzone_activity_share);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the share SDK before finish, so the SDK still receives it. Any result
        // closes the panel, whatever requestCode or resultCode holds.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade is applied after the default back handling, matching the other exits.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each platform button maps to one Platform value, and the data shared are the fields read
        // in initParams.
        if (id == R.id.tv_share_wx_activity_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.WeiXin, mTitle, mContent, mTargetUrl, mDrawableResId);
        } else if (id == R.id.tv_share_wx_circle_activity_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.WeiXin_Circle, mTitle, mContent, mTargetUrl, mDrawableResId);
        } else if (id == R.id.tv_share_qq_activity_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.QQ, mTitle, mContent, mTargetUrl, mDrawableResId);
        } else if (id == R.id.tv_share_qzone_activity_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.Qzone, mTitle, mContent, mTargetUrl, mDrawableResId);
        } else {
            finish();
            overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commons_activity_share);
    }
}
