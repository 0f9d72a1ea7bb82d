// Stand-in for the live-class RTC SDK's engine (org.jaltavia.sdk.BRTC). The SDK is a device/renderer-level media
// engine with its own servers; this one keeps the room and stream state, so a user enters a room alone: the
// callbacks come as the engine would send them, but no media flows and no remote user ever appears.
package org.jaltavia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BRTC {
    private static BRTC sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BRTCDeviceManager deviceManager = new BRTCDeviceManager();
    private final Map<String, BRTCVideoView> remoteViews = new HashMap<>();
    private final Set<String> mutedRemoteAudio = new HashSet<>();
    private BRTCListener listener;
    private BRTCDef.BRTCParams params;
    private BRTCVideoView localView;
    private boolean localAudio;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private int audioRoute = 1;
    private int playoutVolume = 100;

    public static synchronized BRTC sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BRTC();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        sInstance = null;
    }

    public void setListener(BRTCListener listener) {
        this.listener = listener;
    }

    public void enterRoom(BRTCDef.BRTCParams params) {
        this.params = params;
        final long start = System.currentTimeMillis();
        handler.post(() -> {
            if (listener != null) {
                listener.onEnterRoom(Math.max(1, System.currentTimeMillis() - start));
            }
        });
    }

    public void exitRoom() {
        if (params == null) {
            return;
        }
        params = null;
        remoteViews.clear();
        stopLocalPreview();
        stopLocalAudio();
        handler.post(() -> {
            if (listener != null) {
                listener.onExitRoom(0);
            }
        });
    }

    public void startLocalPreview(boolean frontCamera, BRTCVideoView view) {
        deviceManager.switchCamera(frontCamera);
        localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void startRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCVideoView view) {
        if (userId != null && view != null) {
            remoteViews.put(userId, view);
        }
    }

    public void stopRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType) {
        remoteViews.remove(userId);
    }

    public void setRemoteRenderParams(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCDef.BRTCRenderParams params) {
        BRTCVideoView view = remoteViews.get(userId);
        if (view != null && params != null) {
            view.setRenderMode(params.fillMode);
            view.setRenderRotation(params.rotation);
        }
    }

    public void setRemoteVideoStreamType(String userId, BRTCDef.BRTCVideoStreamType streamType) {
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mutedRemoteAudio.add(userId);
        } else {
            mutedRemoteAudio.remove(userId);
        }
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    public void setAudioPlayoutVolume(int volume) {
        playoutVolume = volume;
    }

    public int getAudioPlayoutVolume() {
        return playoutVolume;
    }

    public BRTCDeviceManager getDeviceManager() {
        return deviceManager;
    }
}
