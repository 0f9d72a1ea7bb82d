/*
 * Shows a share panel for a block of text and helps the user paste it into an external app or post
 * it to the in-app space circle. start() packs the texts, the space-post fields and a decoration
 * policy into the Intent. initParams() reads them back and builds the decorator before any click
 * can use it. For an external platform, a callback checks that the target app is installed, then
 * shows a dialog with the decorated render text parsed as HTML. On confirm it opens the app and
 * copies the decorated copy text to the clipboard. The space option launches
 * XLShareToCircleCreator with a request code, and RESULT_OK for that code shows a toast and closes
 * the panel.
 */
package net.fenrezo.android.common.share.text;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.share.ShareEnterListLayout;
import net.fenrezo.android.common.share.UMengShareHelper;
import net.fenrezo.android.common.share.XLShareConstant;
import net.fenrezo.android.common.share.XLShareToCircleCreator;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.XLApp;

/**
 * 描述: 分享一些文本数据到微信、微博、QQ及空间
 */
public class XLTextCopyShareActivity extends XLBaseActivity implements ShareEnterListLayout.ICircleShareCallback {

    /**
     * Intent extra keys: start() writes each one and initParams() reads it back, so both must use
     * the same constant.
     */
    private static final String PARAM_COPY_TEXT = "PARAM_COPY_TEXT";
    private static final String PARAM_RENDER_TEXT = "PARAM_RENDER_TEXT";
    private static final String PARAM_FACTORY_TYPE = "PARAM_FACTORY_TYPE";

    /**
     * Request code attached to the space-circle launch and matched in onActivityResult.
     */
    public static final int REQUEST_SHARE_XL_SPACE = 3301;
    //分享到空间所需参数
    private static final String PARAM_SPACE_ID = "PARAM_SPACE_ID";
    private static final String PARAM_USER_TEXT = "PARAM_USER_TEXT";
    private static final String PARAM_SPACE_TITLE = "PARAM_SPACE_TITLE";
    private static final String PARAM_SPACE_DESCRIBE = "PARAM_SPACE_DESCRIBE";
    private static final String PARAM_SPACE_ICON = "PARAM_SPACE_ICON";
    private static final String PARAM_SOURCE_LOAD = "PARAM_SOURCE_LOAD";
    //分享到空间所需参数end

    private ShareEnterListLayout mShareLayout;
    //复制框中的文本
    private String mCopyText;
    //弹框中渲染的文本
    private String mRenderText;
    /**
     * Picked from PARAM_FACTORY_TYPE in initParams(); every dialog and copy action passes its text
     * through it together with a platform code.
     */
    private TextShareDecorateFactory.ITextShareDecorate mTextShareDecorate;

    private String mUserText;         //评论
    private String mSpaceTitle;      //分享标题
    private String mSpaceDescribe;   //分享描述
    private String mSpaceIcon;     //分享图标
    private String mSpaceId;            //空间id
    //分享给空间相关信息
    private String mSourceLoad;    //资源类型

    public static void start(Activity activity, String renderText, String copyText, String spaceId, String userText, String spaceTitle,
                             String spaceDescribe, String spaceIcon, String sourceLoad) {
        // Uses the normal policy, so the render text and copy text are shown and copied unchanged.
        start(activity, renderText, copyText, spaceId, userText, spaceTitle, spaceDescribe, spaceIcon, sourceLoad, TextShareDecorateFactory.DECORATE_POLICY_NORMAL);
    }

    public static void start(Activity activity, String renderText, String copyText, String spaceId, String userText, String spaceTitle,
                             String spaceDescribe, String spaceIcon, String sourceLoad, int factoryType) {
        Intent intent = new Intent(activity, XLTextCopyShareActivity.class);
        intent.putExtra(XLTextCopyShareActivity.PARAM_COPY_TEXT, copyText);
        intent.putExtra(XLTextCopyShareActivity.PARAM_RENDER_TEXT, renderText);
        intent.putExtra(XLTextCopyShareActivity.PARAM_SPACE_ID, spaceId);
        intent.putExtra(XLTextCopyShareActivity.PARAM_USER_TEXT, userText);
        intent.putExtra(XLTextCopyShareActivity.PARAM_SPACE_TITLE, spaceTitle);
        intent.putExtra(XLTextCopyShareActivity.PARAM_SPACE_DESCRIBE, spaceDescribe);
        intent.putExtra(XLTextCopyShareActivity.PARAM_SPACE_ICON, spaceIcon);

        //文本修饰策略
        intent.putExtra(XLTextCopyShareActivity.PARAM_FACTORY_TYPE, factoryType);
        intent.putExtra(XLTextCopyShareActivity.PARAM_SOURCE_LOAD, sourceLoad);
        activity.startActivity(intent);
        // Called right after startActivity; passing zero for both animations opens the panel
        // without a transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * platformPkgName lists candidate package names for DoAction.searchInstalledApk; a null result
     * is treated as "no target app installed".
     */
    private void openRenderDialog(String platform, int from, String... platformPkgName) {
        ActivityInfo activityInfo = DoAction.searchInstalledApk(this, platformPkgName);
        if (activityInfo == null) {
            // Example: platform "微博" gives a toast naming 微博. The toast uses the application
            // context, and the panel stays open.
            String errorInfo = String.format("分享失败，请确认%s已经安装", platform);
            ToastUtil.toastBottom(XLApp.get(), errorInfo);
            return;
        }

        XLAlertPopup.Builder builder = new XLAlertPopup.Builder(this, mShareLayout);
        // The dialog shows the render text decorated with this platform's code; under the
        // share-from policy, from 2 turns each [xlFromSource] into "2".
        builder.setContent(Html.fromHtml(mTextShareDecorate.decorateText(mRenderText, from)))
                .setNegativeText("取消")
                .setPositiveText("去粘贴")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            // On confirm, opens the app that was found and copies the copy text
                            // decorated with the same code, so the pasted text carries the
                            // platform code; the cancel button does nothing here.
                            DoAction.openApp(XLTextCopyShareActivity.this, activityInfo);
                            StringUtil.copy(XLTextCopyShareActivity.this, mTextShareDecorate.decorateText(mCopyText, from));
                        }

                    }
                })
                .build()
                .show();
    }

    private void shareToCircle(String spaceId, String userText, String spaceTitle, String spaceDescribe,
                               String spaceIcon, String sourceLoad) {
        // Posts as the plain-text space type, with spaceId as pid; the request code lets
        // onActivityResult close this panel after a successful post.
        XLShareToCircleCreator.want(this)
                .requestCode(REQUEST_SHARE_XL_SPACE)
                .title(spaceTitle)
                .content(spaceDescribe)
                .userText(userText)
                .icon(spaceIcon)
                .sourceLoad(sourceLoad)
                .spacePostShareType(XLShareConstant.SPACE_POST_SHARE_TYPE_SPACE)
                .pid(spaceId)
                .go();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that closing also skips the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void initParams() {
        mCopyText = getIntent().getStringExtra(PARAM_COPY_TEXT);
        mRenderText = getIntent().getStringExtra(PARAM_RENDER_TEXT);
        // Falls back to the normal policy when the extra is missing.
        mTextShareDecorate = TextShareDecorateFactory.createDecorate(getIntent().getIntExtra(PARAM_FACTORY_TYPE, TextShareDecorateFactory.DECORATE_POLICY_NORMAL));
        mSpaceId = getIntent().getStringExtra(PARAM_SPACE_ID);
        mUserText = getIntent().getStringExtra(PARAM_USER_TEXT);
        mSpaceTitle = getIntent().getStringExtra(PARAM_SPACE_TITLE);
        mSpaceDescribe = getIntent().getStringExtra(PARAM_SPACE_DESCRIBE);
        mSpaceIcon = getIntent().getStringExtra(PARAM_SPACE_ICON);
        mSourceLoad = getIntent().getStringExtra(PARAM_SOURCE_LOAD);
    }

    @Override
    protected void initViews() {
        mShareLayout = bindView(R.id.ll_copyShare_enterLayout);
        bindViewWithClick(R.id.ll_container_share);
        bindViewWithClick(R.id.tv_title_cancel);
        bindViewWithClick(R.id.tv_title_share);
        // Hides the WeChat-circle entry in this panel; the other entries stay as the layout
        // defines them.
        mShareLayout.getViewWXCircleShare().setVisibility(View.GONE);
        // Registers this activity to receive the layout's per-platform click callbacks defined
        // below.
        mShareLayout.setShareCallback(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SHARE_XL_SPACE:
                // Only a successful post closes the panel; a cancelled or failed post leaves it
                // open so another target can be chosen.
                if (resultCode == RESULT_OK) {
                    ToastUtil.toastBottom(this, "分享成功");
                    finish();
                }
                break;
            default:
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.tv_title_share) {
            // The title-bar copy button decorates with code 1; the platform callbacks below use 2
            // to 5 instead.
            StringUtil.copy(this, mTextShareDecorate.decorateText(mCopyText, 1));
        } else if (viewId == R.id.ll_container_share || viewId == R.id.tv_title_cancel) {
            // Tapping the outer container or the cancel button closes the panel without copying.
            finish();
        }
    }

    @Override
    public void onClickQQShare() {
        String[] qqPkgNames = new String[]{"com.tencent.mobileqq"};
        // QQ uses code 3; Qzone, WeChat and Weibo use 4, 2 and 5, and these codes are what the
        // share-from decorator writes into the placeholder.
        openRenderDialog("QQ", 3, qqPkgNames);
    }

    @Override
    public void onClickQZoneShare() {
        // Uses UMengShareHelper's package list, and the error message names both QQ and QQ空间.
        String[] qzonePkgNames = UMengShareHelper.QZONE_PACKAGE_NAME;
        openRenderDialog("QQ或QQ空间", 4, qzonePkgNames);
    }


    @Override
    public void onClickWXCircleShare() {
        // Same package and code 2 as onClickWXShare, so both WeChat entries produce the same
        // dialog and clipboard text.
        String[] wXCircleShareNames = new String[]{"com.tencent.mm"};
        openRenderDialog("微信", 2, wXCircleShareNames);
    }

    @Override
    public void onClickWXShare() {
        String[] wxShareNames = new String[]{"com.tencent.mm"};
        openRenderDialog("微信", 2, wxShareNames);
    }

    @Override
    public void onClickWeiboShare() {
        String[] weiboShareNames = new String[]{"com.sina.weibo"};
        openRenderDialog("微博", 5, weiboShareNames);
    }


    @Override
    public void onClickXLSpaceShare() {
        // Forwards the space fields exactly as they were read from the Intent.
        shareToCircle(mSpaceId, mUserText, mSpaceTitle, mSpaceDescribe, mSpaceIcon, mSourceLoad);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xltext_copy_share);
        // Makes the status bar transparent after the layout has been set.
        StatusBarUtil.setTransparent(this);
    }
}
