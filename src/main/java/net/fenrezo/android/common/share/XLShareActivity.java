/*
 * A transparent screen that shows the share panel and sends content supplied through intent extras
 * either to a chosen platform or to an in-app space post. Callers build the request with
 * want(...).go() or call show directly; go also stores an optional bitmap in XLGlobalManager under
 * KEY_SHARE_BITMAP, which initParams reads back and onDestroy removes. Row clicks from
 * ShareEnterListLayout first record a share count through dotShare and then hand off to
 * UMengShareHelper, while the space row opens another screen for a result. When loading is shown,
 * a ShareStopLoadingEvent can replace the content before the user picks a target.
 */
package net.fenrezo.android.common.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseEventBusActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.event.ShareStopLoadingEvent;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;

public class XLShareActivity extends XLBaseEventBusActivity implements ShareEnterListLayout.ICircleShareCallback {


    /**
     * Key for the bitmap in XLGlobalManager's temporary store, because the bitmap is not placed in
     * the intent.
     */
    public static final String KEY_SHARE_BITMAP = "KEY_SHARE_BITMAP";

    // 分享次数打点
    public static final String PARAM_DOT_SHARE = "PARAM_DOT_SHARE";

    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_CONTENT = "PARAM_CONTENT";
    public static final String PARAM_TARGET_URL = "PARAM_TARGET_URL";
    public static final String PARAM_IMAGE_URL = "PARAM_IMAGE_URL";
    //分享类型
    public static final String PARAM_SHARE_TYPE = "PARAM_SHARE_TYPE";
    //分享学乐圈需要的参数
    public static final String PARAM_SPACE_SOURCE_LOAD = "PARAM_SPACE_SOURCE_LOAD";
    public static final String PARAM_SPACE_POST_SHARE_TYPE = "PARAM_SPACE_POST_SHARE_TYPE";
    public static final String PARAM_SPACE_PID = "PARAM_SPACE_PID";
    public static final String PARAM_SPACE_CLASS_IDS = "PARAM_SPACE_CLASS_IDS";
    public static final String PARAM_SHOW_LOADING = "PARAM_SHOW_LOADING";
    /**
     * Private, unlike the other keys, so user text reaches this screen only through show or
     * ShareCreator.
     */
    private static final String PARAM_USER_TEXT = "PARAM_USER_TEXT";


    /**
     * Request code for the space-post screen; onActivityResult uses it to tell that result apart
     * from the SDK's own results.
     */
    private static final int REQUEST_CODE_SHARE_TO_SPACE = 101;


    /**
     * Fallback thumbnail resource passed to every platform share.
     */
    private int mAppIcon = ThirdConfigManager.APP_ICON_RES;
    private String mTitle;
    private String mContent;
    private String mTargetUrl;
    private String mImageUrl;
    /**
     * -2 hides the share-in group and -1 the share-out group in initViews, 3 adds an os marker to
     * the URL; it is 0 when the extra is missing.
     */
    private int mShareType;
    private boolean mDotShare;

    /**
     * Read once in initParams; null when no bitmap was stored.
     */
    private Bitmap mSharedBitmap;

    /**
     * Chooses the log target for app type 15 in dotShare and is forwarded unchanged to the space
     * post.
     */
    private String mSourceLoad;
    private String mSpacePostShareType;
    private String mPid;
    private ArrayList<String> mSelectedClassIds;

    private boolean mShowLoading;
    private String mUserText;

    private ProgressBar mProgressBar;

    /**
     * @param dotShareNum 1 微信 2 朋友圈 3 微博 4 qq 好友 5 qq空间
     */
    private void dotShare(int dotShareNum) {

        // Counts nothing unless the caller asked for it and a post id exists; initParams falls
        // back to the target URL for mPid, so a share with only a URL still counts.
        if (!mDotShare) {//是否需要打点
            return;
        }

        if (TextUtils.isEmpty(mPid)) {
            return;
        }
        // App type 15 sends a log entry with mPid as challengeId and the platform number as
        // shareAppId to the target chosen by mSourceLoad, while other app types call
        // sharePostMark. Both requests pass a null callback, so their result is not handled here.
        if (SettingUtil.getAppType().equals("15")) {
            HashMap<String, Object> requestParams = new HashMap<>();
            requestParams.put("challengeId", mPid);
            requestParams.put("shareAppId", dotShareNum);
            CommonApi.ready.happyBjLog(mSourceLoad, requestParams).request(null);
        } else {
            CommonApi.ready.sharePostMark(mPid, dotShareNum).request(null);

        }
    }

    /**
     * Fluent builder for a share request: every setter returns this, and go launches the screen.
     * The request code stays NO_REQUEST_CODE (-1) and the share type stays 0 unless they are set.
     */
    public static class ShareCreator {
        private static final int NO_REQUEST_CODE = -1;
        private int mRequestCode = NO_REQUEST_CODE;
        private int mShareType = 0;

        private String mTitle;
        private String mContent;
        private String mUrl;
        private String mImageUrl;
        //分享学乐圈需要的参数
        private boolean mDotShare;
        private String mSourceLoad;
        private String mSpacePostShareType;
        private String mPid;
        private ArrayList<String> mClassIds;
        private String mUserText;
        private boolean mShowLoading;

        private Bitmap mBitmap;
        private Activity mActivity;

        public ShareCreator bitMap(Bitmap bitMap) {
            this.mBitmap = bitMap;
            return this;
        }

        public ShareCreator classIds(ArrayList<String> classIds) {
            mClassIds = classIds;
            return this;
        }

        public ShareCreator content(String content) {
            mContent = content;
            return this;
        }

        public ShareCreator dotShare(boolean dotShare) {
            mDotShare = dotShare;
            return this;
        }

        public ShareCreator from(Activity activity) {
            mActivity = activity;
            return this;
        }

        public void go() {
            // The bitmap is stored before the screen starts, so initParams finds it when the new
            // activity reads its parameters.
            XLGlobalManager.getInstance().putTempVariable(KEY_SHARE_BITMAP, mBitmap);
            XLShareActivity.show(mActivity, mRequestCode, mShareType, mDotShare, mTitle, mContent, mUrl, mImageUrl, mSourceLoad, mSpacePostShareType, mPid, mClassIds, mShowLoading, mUserText);
        }

        public ShareCreator imageUrl(String imageUrl) {
            mImageUrl = imageUrl;
            return this;
        }

        public ShareCreator pid(String pid) {
            mPid = pid;
            return this;
        }

        public ShareCreator requestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public ShareCreator setUserText(String userText) {
            mUserText = userText;
            return this;
        }

        public ShareCreator shareType(int shareType) {
            mShareType = shareType;
            return this;
        }

        public ShareCreator showLoading(boolean showLoading) {
            mShowLoading = showLoading;
            return this;
        }

        public ShareCreator sourceLoad(String sourceLoad) {
            this.mSourceLoad = sourceLoad;
            return this;
        }

        public ShareCreator spacePostShareType(String spacePostShareType) {
            this.mSpacePostShareType = spacePostShareType;
            return this;
        }

        public ShareCreator title(String title) {
            this.mTitle = title;
            return this;
        }

        public ShareCreator url(String url) {
            this.mUrl = url;
            return this;
        }
    }

    /**
     * Entry point for the builder, for example want(activity).title(t).url(u).go().
     */
    public static ShareCreator want(final Activity from) {
        return new ShareCreator().from(from);
    }

    /**
     * Packs every argument into extras under the PARAM_ keys that initParams reads back, then
     * starts this activity and turns off the caller's transition animation. It does not store a
     * bitmap; only ShareCreator.go does.
     */
    public static void show(Activity from, int requestCode, int shareType, boolean dotShare,
                            String title, String content, String url, String imageUrl,
                            String sourceLoad, String spacePostShareType, String spacePid, ArrayList<String> classIds,
                            boolean showLoading, String userText) {

        Intent intent = new Intent();
        intent.putExtra(PARAM_DOT_SHARE, dotShare);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TARGET_URL, url);
        intent.putExtra(PARAM_IMAGE_URL, imageUrl);
        intent.putExtra(PARAM_SHARE_TYPE, shareType);
        intent.putExtra(PARAM_SPACE_SOURCE_LOAD, sourceLoad);
        intent.putExtra(PARAM_SPACE_POST_SHARE_TYPE, spacePostShareType);
        intent.putExtra(PARAM_SPACE_PID, spacePid);
        intent.putExtra(PARAM_SPACE_CLASS_IDS, classIds);
        intent.putExtra(PARAM_SHOW_LOADING, showLoading);
        intent.putExtra(PARAM_USER_TEXT, userText);

        show(from, requestCode, intent, XLShareActivity.class);
        from.overridePendingTransition(0, 0);
    }


    /**
     * Called both from this screen and from the UMeng listener; passing zero to
     * overridePendingTransition closes the screen without an exit animation.
     */
    public void finishActivity() {
        finish();
        overridePendingTransition(0, 0);
    }

    public Bitmap getSharedBitmap() {
        return (Bitmap) XLGlobalManager.getInstance().getTempVariable(KEY_SHARE_BITMAP);
    }

    /**
     * Reads the launch intent first, then takes the bitmap from the global store.
     */
    @Override
    protected void initParams() {
        initParams(getIntent());

        mSharedBitmap = getSharedBitmap();
    }


    @Override
    protected void initViews() {

        // 分享 layout
        bindViewWithClick(R.id.ll_container_share);
        // The progress bar is made visible only when the caller asked for loading;
        // onStopShareLoadingEvent hides it again.
        mProgressBar = (ProgressBar) bindViewWithClick(R.id.pb_share);
        if (mShowLoading) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        bindViewWithClick(R.id.tv_share_cancel);


        ShareEnterListLayout shareViewsLayout = (ShareEnterListLayout) bindView(R.id.ll_share_enterLayout);
        shareViewsLayout.setShareCallback(this);

        // Any other share type, including the default 0, keeps both groups visible.
        switch (mShareType) {
            case -2:
                shareViewsLayout.getViewShareIn().setVisibility(View.GONE);
                break;
            case -1:
                shareViewsLayout.getViewShareOut().setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from the space-post screen is passed back to the caller and closes this screen;
        // every other request code is forwarded to the share SDK.
        switch (requestCode) {
            case REQUEST_CODE_SHARE_TO_SPACE:
                setResult(resultCode);
                finishActivity();
                break;
            default:
                UMengShareHelper.handleActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Tapping the cancel text or the outer container closes the screen; clicks from the
        // progress bar reach here too but are ignored.
        if (viewId == R.id.tv_share_cancel || viewId == R.id.ll_container_share) {
            finishActivity();
        }
    }

    @Override
    public void onClickQQShare() {
        // Each platform handler records its number through dotShare before sharing (WeiXin 1,
        // WeiXin_Circle 2, Weibo 3, QQ 4, Qzone 5); the space row records nothing.
        dotShare(4);
        share(UMengShareHelper.Platform.QQ);
    }

    @Override
    public void onClickQZoneShare() {
        dotShare(5);
        share(UMengShareHelper.Platform.Qzone);
    }

    @Override
    public void onClickWXCircleShare() {
        dotShare(2);
        share(UMengShareHelper.Platform.WeiXin_Circle);
    }

    @Override
    public void onClickWXShare() {
        dotShare(1);
        share(UMengShareHelper.Platform.WeiXin);
    }

    @Override
    public void onClickWeiboShare() {
        dotShare(3);
        share(UMengShareHelper.Platform.Weibo);
    }

    @Override
    public void onClickXLSpaceShare() {
        shareToSpace();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // The status bar is made transparent only after the content view is set.
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void onDestroy() {
        // The stored bitmap is removed before super.onDestroy so it does not outlive this screen
        // in the global store.
        XLGlobalManager.getInstance().removeVariable(KEY_SHARE_BITMAP);
        super.onDestroy();
    }

    @Subscribe
    public void onStopShareLoadingEvent(ShareStopLoadingEvent shareStopLoadingEvent) {
        // On success the fetched title, content, URL and image replace the current ones, and
        // initParams(null) refills mPid from the new URL when no post id was given; on failure the
        // screen closes.
        if (shareStopLoadingEvent.success) {
            mProgressBar.setVisibility(View.GONE);
            mTitle = shareStopLoadingEvent.title;
            mContent = shareStopLoadingEvent.content;
            mTargetUrl = shareStopLoadingEvent.url;
            mImageUrl = shareStopLoadingEvent.imageUrl;
            initParams(null);
        } else {
            finishActivity();
        }
    }

    private void initParams(@Nullable Intent intent) {
        if (intent != null) {
            mTitle = intent.getStringExtra(PARAM_TITLE);
            mContent = intent.getStringExtra(PARAM_CONTENT);
            mTargetUrl = intent.getStringExtra(PARAM_TARGET_URL);
            mImageUrl = intent.getStringExtra(PARAM_IMAGE_URL);
            mShareType = intent.getIntExtra(PARAM_SHARE_TYPE, 0);
            mSourceLoad = intent.getStringExtra(PARAM_SPACE_SOURCE_LOAD);
            mSpacePostShareType = intent.getStringExtra(PARAM_SPACE_POST_SHARE_TYPE);
            mPid = intent.getStringExtra(PARAM_SPACE_PID);
            mSelectedClassIds = (ArrayList<String>) intent.getSerializableExtra(PARAM_SPACE_CLASS_IDS);
            mShowLoading = intent.getBooleanExtra(PARAM_SHOW_LOADING, false);
            mUserText = intent.getStringExtra(PARAM_USER_TEXT);

            mDotShare = intent.getBooleanExtra(PARAM_DOT_SHARE, false);
        }
        if (TextUtils.isEmpty(mPid)) {
            mPid = mTargetUrl;
        }
    }

    private String getTargetUrl() {
        String targetUrl = mTargetUrl;
        if (mShareType == 3) {
            targetUrl += "&os=1";
        }
        return targetUrl;
    }

    /**
     * Reads the current fields on each click, so a share made after a loading event sends the
     * updated content.
     */
    private void share(UMengShareHelper.Platform platform) {
        UMengShareHelper.share(this, platform, mTitle, mContent, getTargetUrl(), mImageUrl,mSharedBitmap,mAppIcon);
    }

    /**
     * Opens the space-post screen with the same content and post parameters; its result returns
     * through onActivityResult under REQUEST_CODE_SHARE_TO_SPACE, which then closes this screen.
     */
    private void shareToSpace() {
        XLShareToCircleCreator
                .want(this)
                .requestCode(REQUEST_CODE_SHARE_TO_SPACE)
                .title(mTitle)
                .content(mContent)
                .icon(mImageUrl)
                .sourceLoad(mSourceLoad)
                .spacePostShareType(mSpacePostShareType)
                .pid(mPid)
                .selectedClassIds(mSelectedClassIds)
                .userText(mUserText)
                .go();
    }
}
