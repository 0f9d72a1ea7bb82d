/*
 * Plays a video, measures how long it actually plays, and reports that time for the resource when
 * the screen is destroyed. Player events from EventBus start, resume or pause an XLCountTimer;
 * onPause pauses it and onResume resumes it only if a video was playing. GuidanceVideoConfig
 * launches the screen and passes the resource id as an extra that initParams reads back.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.XLCountTimer;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.media.video.event.VideoPlayEvent;
import net.fenrezo.space.util.Api;

import org.greenrobot.eventbus.Subscribe;

public class GuidanceVideoActivity extends XLVideoActivity {
    /**
     * Written by GuidanceVideoConfig.play and read in initParams.
     */
    private static final String PARAM_RESOURCE_ID = "PARAM_RESOURCE_ID";
    private XLCountTimer mCountTimer;
    /**
     * mIsStarted makes later play events resume rather than restart the timer; mIsPlaying decides
     * whether onResume resumes it.
     */
    private boolean mIsStarted = false;
    private boolean mIsPlaying = false;
    private String mResourceId;
    /**
     * Last value from onTick in milliseconds, divided by 1000 for the duration report.
     */
    private long mTimeCount;


    /**
     * The context is cast to Activity without a check, so any other context throws
     * ClassCastException.
     */
    public static GuidanceVideoConfig configPlayer(Context context) {
        return new GuidanceVideoConfig((Activity) context);
    }

    public static GuidanceVideoConfig configPlayer(Context context, boolean isFullOnly) {
        GuidanceVideoConfig guidanceVideoConfig = new GuidanceVideoConfig((Activity) context);
        guidanceVideoConfig.fullScreenOnly = isFullOnly;
        return guidanceVideoConfig;
    }

    @Override
    protected void initParams() {
        super.initParams();
        mResourceId = getIntent().getStringExtra(PARAM_RESOURCE_ID);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; without it onVideoPlayEvent receives nothing.
        EventBusManager.register(this);

        mCountTimer = new XLCountTimer() {
            @Override
            public void onTick(long millisInFuture) {
                mTimeCount = millisInFuture;
            }
        };

    }

    @Override
    protected void onPause() {
        super.onPause();
        mCountTimer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsPlaying) {
            mCountTimer.resume();
        }
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        mCountTimer.stop();
        // Only a positive count is reported, in whole seconds: 95500 ms becomes 95. The callbacks
        // are empty, so a failed report is dropped.
        if (mTimeCount > 0) {
            Api.ready.updateDuration((int) (mTimeCount / 1000), mResourceId).requestV2(this, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                }
            });
        }
        mCountTimer = null;
        super.onDestroy();
    }

    @Subscribe
    public void onVideoPlayEvent(VideoPlayEvent event) {
        // Event 1 starts the timer the first time and resumes it later, 3 resumes it, 2 and 4
        // pause it; other values leave it unchanged.
        switch (event.mVideoEvent) {
            case 1:
                mIsPlaying = true;
                if (mIsStarted) {
                    mCountTimer.resume();
                } else {
                    mCountTimer.start();
                    mIsStarted = true;
                }
                break;
            case 3:
                mIsPlaying = true;
                mCountTimer.resume();
                break;
            case 2:
            case 4:
                mIsPlaying = false;
                mCountTimer.pause();
                break;
        }
    }


    public static class GuidanceVideoConfig extends Config {
        private String mResourceId;

        public GuidanceVideoConfig(Activity activity) {
            super(activity);
        }

        public GuidanceVideoConfig setResourceId(String id) {
            mResourceId = id;
            return this;
        }

        @Override
        public void play(Uri uri) {
            url = uri;
            Intent intent = new Intent(activity, GuidanceVideoActivity.class);
            // The config object itself travels as the "config" extra, and the resource id goes as
            // a separate extra read in initParams.
            intent.putExtra("config", this);
            intent.putExtra(PARAM_RESOURCE_ID, mResourceId);
            activity.startActivityForResult(intent, mRequestCode);
        }
    }


}
