/*
 * Video playback page that plays a URL through the shared ListPlayer. Callers build a Config,
 * which checks the URL and may warn about mobile data before starting this activity for a result,
 * with the URL, title and ids as extras. initParams reads the extras, and initViews stops audio
 * and plays into the container. onDestroy releases the player and reports the viewing duration
 * through GuidanceResDotManager.consumeRes, which only sends something if markRes was called for
 * the same ids. Player callbacks arrive through OnHandleListener for going back and toggling the
 * screen.
 */
package net.fenrezo.android.media.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.media.play2.base.ListPlayer;
import net.fenrezo.android.media.play2.util.OnHandleListener;
import net.fenrezo.android.media.utils.GuidanceResDotManager;

/**
 * 视频播放页
 */
public class XLVideoActivity extends XLBaseActivity implements OnHandleListener {

    /**
     * Intent extra keys written by start and read in initParams; the bottom-menu subclass reuses
     * them.
     */
    public static final String PARAM_URL = "PARAM_URL";
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_FILE_KEY = "PARAM_FILE_KEY";
    public static final String PARAM_RESOURCE_ID = "PARAM_RESOURCE_ID";
    public static final String PARAM_FULL_SCREEN_ONLY = "PARAM_FULL_SCREEN_ONLY";
    public static final int REQUEST_CODE = 3333;

    private ViewGroup mVgVideoContent;

    protected String mUrl;
    protected String mTitle;
    protected String mFileKey;
    protected String mResourceId;

    public static Config configPlayer(Context context) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        return new Config((Activity) context);
    }

    /**
     * With fullScreenOnly the player opens in landscape.
     */
    public static Config configPlayer(Context context, boolean fullScreenOnly) {
        Config config = new Config((Activity) context);
        // Carried as an extra and read in onCreate, where it locks the page to landscape.
        config.fullScreenOnly = fullScreenOnly;
        return config;
    }

    public static void start(Activity context, String url, String title, String fileKey,
                             String resourceId, int requestCode) {
        start(context, url, title, fileKey, resourceId, requestCode, false);
    }

    public static void start(Activity context, String url, String title, String fileKey,
                             String resourceId, int requestCode, boolean fullScreenOnly) {
        Intent intent = new Intent(context, XLVideoActivity.class);
        intent.putExtra(PARAM_FULL_SCREEN_ONLY, fullScreenOnly);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_FILE_KEY, fileKey);
        intent.putExtra(PARAM_RESOURCE_ID, resourceId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        mUrl = getIntent().getStringExtra(PARAM_URL);
        mTitle = getIntent().getStringExtra(PARAM_TITLE);
        mFileKey = getIntent().getStringExtra(PARAM_FILE_KEY);
        mResourceId = getIntent().getStringExtra(PARAM_RESOURCE_ID);
    }

    @Override
    protected void initViews() {
        // Stops and releases the shared audio player so audio and video don't play at once.
        XLAudioController.getInstance().stopAndRelease();
        // The container comes from the xl_video_activity layout set in onCreate.
        mVgVideoContent = findViewById(R.id.fl_litePlayer_container);
        play();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Passes the new orientation to the player as a group value so its controls can adapt.
        ListPlayer.getInstance().updateGroupValue("isLandscape", isLandScape);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.fitCutSpace(this);
        // Orientation is requested before the base onCreate runs.
        if (getIntent().getBooleanExtra(PARAM_FULL_SCREEN_ONLY, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xl_video_activity);
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player, then reports the viewing duration only when both ids were
        // passed in.
        ListPlayer.destroyWhenNeed();

        if (!TextUtils.isEmpty(mResourceId) && !TextUtils.isEmpty(mFileKey)) {
            GuidanceResDotManager.getInstance().consumeRes(mResourceId, mFileKey);
        }
        super.onDestroy();

    }

    @Override
    public void onRequestBack() {
        finish();
        // onDestroy calls destroyWhenNeed again after finish, so this call runs before the page is
        // torn down.
        ListPlayer.destroyWhenNeed();
    }

    @Override
    public void onToggleScreen() {
        // Switches between landscape and portrait; any other requested value, such as unspecified,
        // switches to landscape.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onVideoError(int id, Bundle bundle) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is paused whenever the page leaves the foreground.
        ListPlayer.pauseWhenNeed();
    }

    public void play() {
        // Registers this activity as handler before playing, so back, toggle and error callbacks
        // reach it.
        ListPlayer.getInstance().setVideoHandler(this);
        ListPlayer.getInstance().play(this, mVgVideoContent, mUrl, mTitle);
        // Turns on the player's top controller bar for this page.
        ListPlayer.getInstance().updateGroupValue("controller_top_enable", true);
    }

    public void stopPlay() {
        ListPlayer.getInstance().stop();
    }


    /**
     * Builder for starting the player: set the title, file key and resource id, then call play.
     */
    public static class Config {

        public static final int REQUEST_CODE_PLAY = 123;
        protected Activity activity;
        protected String title;
        String fileKey;
        String resourceId;
        boolean fullScreenOnly;

        public Config(Activity activity) {
            this.activity = activity;
        }

        public Config fileKey(String fileKey) {
            this.fileKey = fileKey;
            return this;
        }

        public void play(String url) {
            // Uses the default request code 123.
            play(url, REQUEST_CODE_PLAY);
        }

        /**
         * Subclasses override this to start a different activity with the same checks.
         */
        protected void playImpl(String url, int requestCode) {
            XLVideoActivity.start(activity, url, title, fileKey, resourceId, requestCode, fullScreenOnly);
        }

        public Config resourceId(String resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Config setTitle(String title) {
            this.title = title;
            return this;
        }

        public void play(final String url, final int requestCode) {
            // An empty URL shows a toast and starts nothing.
            if (TextUtils.isEmpty(url)) {
                ToastUtil.xToast("播放失败，无效文件");
                return;
            }
            boolean isHttp = FormatUtils.isHttp(url);
            boolean onMobileNet = NetworkUtil.isMobileConnected(activity);
            // Asks only for http URLs on mobile data while the setting flag is set. Confirming
            // plays and clears the static flag, so later plays in this process skip the prompt;
            // cancelling neither plays nor clears it.
            if (isHttp && onMobileNet && SettingUtil.ALERT_VIDEO_MOBILE_COST) {
                XLAlertPopup alert = new XLAlertPopup
                        .Builder(activity, activity.getWindow().getDecorView())
                        .setTitle("您正在使用移动网络")
                        .setContent(activity.getString(R.string.alert_net_work_video))
                        .setNegativeText("取消")
                        .setPositiveText("继续观看")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View view, boolean isConfirm) {
                                if (isConfirm) {
                                    playImpl(url, requestCode);
                                    SettingUtil.ALERT_VIDEO_MOBILE_COST = false;
                                }
                            }
                        })
                        .build();
                alert.show();
            } else {
                playImpl(url, requestCode);
            }
        }
    }
}
