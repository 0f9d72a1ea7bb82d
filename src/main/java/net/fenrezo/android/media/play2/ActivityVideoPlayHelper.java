/*
 * Connects an XLBaseActivity to the shared ListPlayer singleton: it plays a URL into a container
 * the caller supplies, moves the player between that small container and a full-screen FrameLayout
 * it creates on first use, and relays player status codes back to the activity through doAction.
 * Static helpers let any view inside an XLBaseActivity send play or idle-text requests through
 * that activity's doAction. The helper registers as a lifecycle observer when built, pauses the
 * player on pause, and unregisters and destroys it on destroy. play has to run before screen
 * toggling, since it records the small container and registers this helper as the player's event
 * listener and handler.
 */
package net.fenrezo.android.media.play2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.play2.base.ListPlayer;
import net.fenrezo.android.media.play2.util.IdleTextViewModel;
import net.fenrezo.android.media.play2.util.OnHandleListener;
import net.fenrezo.android.media.play2.util.VideoPlayModel;

/**
 * 供XLBaseActivity使用
 */
public class ActivityVideoPlayHelper implements LifecycleObserver, OnHandleListener, OnPlayerEventListener {

    /**
     * Key sent to the activity's doAction with the int status from onPlayerEvent, boxed as an
     * Integer.
     */
    public static final String ACTION_VIDEO_STATUS_CHANGE = "ACTION_VIDEO_STATUS_CHANGE";

    public static final String ACTION_ACTIVITY_IDLE_TXT = "ACTION_ACTIVITY_IDLE_TXT";

    public static final String ACTION_ACTIVITY_PLAY_VIDEO = "ACTION_ACTIVITY_PLAY_VIDEO";

    private LifecycleOwner mLifecycleOwner;

    private XLBaseActivity mActivity;

    private ViewGroup mFlFullVideoContainer;

    private ViewGroup mFlSmallVideoContainer;

    private boolean mIsTableApp;

    /**
     * Observes the activity's lifecycle from construction, so the pause and destroy hooks below
     * run without any further setup call.
     */
    public ActivityVideoPlayHelper(XLBaseActivity activity) {
        mLifecycleOwner = activity;
        activity.getLifecycle().addObserver(this);
        mActivity = activity;
    }

    /**
     * True for exactly two state codes and false for every other value.
     */
    public static boolean isStatusIdle(int stateCode) {
        return stateCode == -99005 || stateCode == -99007;
    }

    public static boolean isStatusPlay(int stateCode) {
        return stateCode == -99004 || stateCode == -99006;
    }

    public static void activityIdleText(ViewGroup container, String text) {
        tryDoVideoAction(container, ACTION_ACTIVITY_IDLE_TXT, new IdleTextViewModel(container, text));
    }

    public static void activityPlayVideo(ViewGroup container, String url, String title) {
        tryDoVideoAction(container, ACTION_ACTIVITY_PLAY_VIDEO, new VideoPlayModel(container, url, title));
    }

    /**
     * The activity is looked up from the container; when it is not an XLBaseActivity, including
     * when none is found, the request is dropped silently.
     */
    private static void tryDoVideoAction(ViewGroup container, String actionKey, Object model) {
        Activity activity = UIUtils.getActivity(container);
        if (!(activity instanceof XLBaseActivity)) {
            return;
        }
        XLBaseActivity baseActivity = (XLBaseActivity) activity;
        baseActivity.doAction(actionKey, model);
    }

    /**
     * The full-screen FrameLayout is built once, added over android.R.id.content with MATCH_PARENT
     * in both directions, and reused on later calls. With mIsTableApp set, the player is moved
     * into it at once. Otherwise only the status bar and the requested orientation change here.
     */
    public void enterFullScreen() {
        if (mFlFullVideoContainer == null) {
            ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
            mFlFullVideoContainer = new FrameLayout(mActivity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            content.addView(mFlFullVideoContainer, layoutParams);
        }
        if (mIsTableApp) {
            handleConfigChange(true);
        } else {
            StatusBarUtil.hideStatusBar(mActivity);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * The two group flags are always updated. The player is reattached only if the target
     * container exists, so calling this before play with false changes only the flags.
     */
    public void handleConfigChange(boolean enterFull) {
        ListPlayer.getInstance().updateGroupValue("controller_top_enable", enterFull);
        ListPlayer.getInstance().updateGroupValue("isLandscape", enterFull);
        if (enterFull) {
            if (mFlFullVideoContainer != null) {
                ListPlayer.getInstance().attachContainer(mFlFullVideoContainer, false);
            }
        } else {
            if (mFlSmallVideoContainer != null) {
                ListPlayer.getInstance().attachContainer(mFlSmallVideoContainer, false);
            }
        }
    }

    public void idleText(ViewGroup container, String text) {
        ListPlayer.getInstance().idleText(mActivity, container, text);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onOwnerResume() {


    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onOwnerPause() {
        ListPlayer.pauseWhenNeed();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onOwnerDestroy() {
        // Unregisters before destroying the player so this helper gets no further lifecycle
        // callbacks.
        mLifecycleOwner.getLifecycle().removeObserver(this);
        ListPlayer.destroyWhenNeed();
    }

    @Override
    public void onVideoError(int status, Bundle bundle) {

    }

    @Override
    public void onPlayerEvent(int status, Bundle bundle) {
        // Forwards every player event status to the activity; the Bundle is not passed on.
        if (mActivity != null) {
            mActivity.doAction(ACTION_VIDEO_STATUS_CHANGE, status);
        }
    }

    /**
     * Full screen counts only when the full container exists and the player's monitor is currently
     * attached to it, not merely when that container was created.
     */
    private boolean isFull() {
        return mFlFullVideoContainer != null && ListPlayer.getInstance().isMonitorAttached(mFlFullVideoContainer);
    }

    @Override
    public void onRequestBack() {
        quitFullOrFinish();
    }

    @Override
    public void onToggleScreen() {
        if (isFull()) {
            quitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    public void play(Context context, VideoPlayModel model) {
        play(context, model.container, model.url, model.title);
    }

    /**
     * Back leaves full screen when it is active; otherwise the activity is finished and the shared
     * player is destroyed.
     */
    public void quitFullOrFinish() {
        if (isFull()) {
            quitFullScreen();
        } else {
            mActivity.finish();
            ListPlayer.destroyWhenNeed();
        }
    }

    public void quitFullScreen() {
        if (mIsTableApp) {
            handleConfigChange(false);
        } else {
            StatusBarUtil.showStatusBar(mActivity);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void setTableApp(boolean tableApp) {
        mIsTableApp = tableApp;
    }

    public void stop() {
        ListPlayer.destroyWhenNeed();
    }

    /**
     * Each call registers this helper with the player again and replaces the remembered small
     * container, which handleConfigChange(false) uses to bring the player back.
     */
    public void play(Context context, ViewGroup container, String url, String title) {
        ListPlayer.getInstance().addOnPlayerEventListener(this);
        ListPlayer.getInstance().setVideoHandler(this);
        mFlSmallVideoContainer = container;
        ListPlayer.getInstance().play(context, container, url, title);
    }

}
