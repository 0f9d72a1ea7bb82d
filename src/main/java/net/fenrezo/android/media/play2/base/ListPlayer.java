/*
 * Keeps one lazily created video view shared by the whole app. play and idleText first install a
 * fresh cover group for the given context, then move the view into the container and put values
 * into that group, so the order of those calls matters. Player events fan out to the registered
 * listeners; error and cover events go to one handler set with setVideoHandler. The static helpers
 * act only if an instance exists, and destroyWhenNeed drops it so the next getInstance builds a
 * new one.
 */
package net.fenrezo.android.media.play2.base;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.media.play2.util.OnHandleListener;
import net.fenrezo.android.media.play2.util.PlayerTools;

/**
 * The app's single video player. One video view with the standard covers is moved into whichever
 * container plays; the covers' back, full-screen and speed requests go to the video handler.
 */
public class ListPlayer {

    /**
     * Created on the first getInstance and cleared only by destroyWhenNeed.
     */
    private static ListPlayer sInstance;

    private final BaseVideoView mVideoView;
    private final List<OnPlayerEventListener> mOnPlayerEventListeners = new ArrayList<>();
    private OnHandleListener mOnHandleListener;

    private ListPlayer() {
        // Built on the application context, not an activity, so the one view can move between
        // containers of different screens.
        mVideoView = new BaseVideoView(XLApp.get());
        mVideoView.setOnPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPlayerEvent(int eventCode, Bundle bundle) {
                // Iterates over a copy, so a listener that adds another listener during dispatch
                // does not break the loop.
                for (OnPlayerEventListener listener : new ArrayList<>(mOnPlayerEventListeners)) {
                    listener.onPlayerEvent(eventCode, bundle);
                }
            }
        });
        mVideoView.setOnErrorEventListener(new OnErrorEventListener() {
            @Override
            public void onErrorEvent(int eventCode, Bundle bundle) {
                if (mOnHandleListener != null) {
                    mOnHandleListener.onVideoError(eventCode, bundle);
                }
            }
        });
        mVideoView.setOnReceiverEventListener(new OnReceiverEventListener() {
            @Override
            public void onReceiverEvent(int eventCode, Bundle bundle) {
                // Receiver codes are matched as plain numbers: -100 calls onRequestBack and -104
                // onToggleScreen, both skipped when no handler is set; -112 applies the bundle's
                // speed, 1 when the key is absent; any other code is ignored.
                switch (eventCode) {
                    case -100:
                        if (mOnHandleListener != null) {
                            mOnHandleListener.onRequestBack();
                        }
                        break;
                    case -104:
                        if (mOnHandleListener != null) {
                            mOnHandleListener.onToggleScreen();
                        }
                        break;
                    case -112:
                        mVideoView.setSpeed(bundle.getFloat("KEY_VIDEO_SPEED", 1f));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Not synchronized; the instance is created on first use from whichever thread calls.
     */
    public static ListPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new ListPlayer();
        }
        return sInstance;
    }

    /**
     * Releases the player if one was made; the next getInstance makes a new one.
     */
    public static void destroyWhenNeed() {
        if (sInstance != null) {
            sInstance.destroy();
            sInstance = null;
        }
    }

    public static void pauseWhenNeed() {
        if (sInstance != null) {
            // Pauses instead of stopping, so the current source stays loaded.
            sInstance.mVideoView.pause();
        }
    }

    public static void stopWhenNeed() {
        if (sInstance != null) {
            sInstance.stop();
        }
    }

    public void setVideoHandler(OnHandleListener onHandleListener) {
        mOnHandleListener = onHandleListener;
    }

    public void addOnPlayerEventListener(OnPlayerEventListener listener) {
        // Adding the same listener twice has no effect, so it is called once per event.
        if (!mOnPlayerEventListeners.contains(listener)) {
            mOnPlayerEventListeners.add(listener);
        }
    }

    /**
     * Plays url in container with new covers made for context, so covers reach the current
     * activity.
     */
    public void play(Context context, ViewGroup container, String url, String title) {
        DataSource dataSource = new DataSource(url);
        dataSource.setTitle(title);
        // The covers are replaced first so the data_source value below lands in the new group, not
        // in the previous screen's.
        mVideoView.setReceiverGroup(PlayerTools.getReceiverGroup(context));
        attachContainer(container, true);
        updateGroupValue("data_source", dataSource);
        // The source is already in the group value when playback starts, so covers can read the
        // title.
        mVideoView.setDataSource(dataSource);
        mVideoView.start();
    }

    /**
     * Shows text in container instead of a video, through the error cover.
     */
    public void idleText(Context context, ViewGroup container, String text) {
        // Stops current playback before the covers are swapped and the text shown.
        mVideoView.stop();
        mVideoView.setReceiverGroup(PlayerTools.getReceiverGroup(context));
        attachContainer(container, false);
        updateGroupValue("idle_text", text);
    }

    public void updateGroupValue(String key, Object value) {
        ReceiverGroup receiverGroup = mVideoView.getReceiverGroup();
        // Without a receiver group the value is dropped silently.
        if (receiverGroup != null) {
            receiverGroup.getGroupValue().putObject(key, value);
        }
    }

    /**
     * Moves the video view into container. The picture surface moves with the view, so there is
     * no render to rebuild whatever updateRender says.
     */
    public void attachContainer(ViewGroup container, boolean updateRender) {
        ViewParent parent = mVideoView.getParent();
        // Already in this container: nothing is moved, which avoids a remove and re-add of the
        // surface.
        if (parent == container) {
            return;
        }
        // A view can have only one parent, so it leaves its old container before being added;
        // addView would throw otherwise.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mVideoView);
        }
        container.addView(mVideoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isMonitorAttached(ViewGroup container) {
        // A null container is never reported as attached.
        return container != null && mVideoView.getParent() == container;
    }

    public void stop() {
        mVideoView.stop();
    }

    /**
     * Stops playback, detaches the view from any container, drops the covers and clears every
     * listener and the handler, so the dropped instance holds nothing from the screens it served.
     */
    private void destroy() {
        mVideoView.stopPlayback();
        ViewParent parent = mVideoView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mVideoView);
        }
        mVideoView.setReceiverGroup(null);
        mOnPlayerEventListeners.clear();
        mOnHandleListener = null;
    }
}
