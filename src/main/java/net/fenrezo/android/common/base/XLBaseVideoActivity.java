/*
 * An activity base that sends video commands from doAction to an ActivityVideoPlayHelper: play a
 * model, show idle text, and report status changes to subclass hooks. Orientation changes and back
 * presses are passed to the same helper.
 */
package net.fenrezo.android.common.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import net.fenrezo.android.media.play2.ActivityVideoPlayHelper;
import net.fenrezo.android.media.play2.util.IdleTextViewModel;
import net.fenrezo.android.media.play2.util.VideoPlayModel;

public abstract class XLBaseVideoActivity extends XLBaseActivity {

    protected ActivityVideoPlayHelper mVideoPlayHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is made before the parent's onCreate so it exists during that call.
        mVideoPlayHelper = new ActivityVideoPlayHelper(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean doAction(String txt, Object obj) {
        // The parent is always called first, and its result is ignored.
        super.doAction(txt, obj);

        if (TextUtils.equals(txt, "ACTION_ACTIVITY_PLAY_VIDEO")) {
            final VideoPlayModel model = (VideoPlayModel) obj;
            // obj must be a VideoPlayModel for this action.
            mVideoPlayHelper.play(this, model);

            onVideoStart();
            return true;
        } else if (TextUtils.equals(txt, "ACTION_ACTIVITY_IDLE_TXT")) {
            IdleTextViewModel model = (IdleTextViewModel) obj;
            mVideoPlayHelper.idleText(model.vgDisplay, model.notifyText);
            return true;
        } else if (TextUtils.equals(txt, "ACTION_VIDEO_STATUS_CHANGE")) {
            // obj must be an Integer here. Status changes fall through and return false.
            int status = (int) obj;
            if (ActivityVideoPlayHelper.isStatusIdle(status)) {
                onVideoStatusIdle();
            } else if (ActivityVideoPlayHelper.isStatusPlay(status)) {
                onVideoStatusPlay();
            }

        }
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The helper only learns whether the new orientation is landscape.
        mVideoPlayHelper.handleConfigChange(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    protected void onVideoStart() {

    }

    protected void onVideoStatusIdle() {

    }

    protected void onVideoStatusPlay() {

    }

    @Override
    public void onBackPressed() {
        // Back always goes to the helper, never to super.onBackPressed.
        mVideoPlayHelper.quitFullOrFinish();
    }
}
