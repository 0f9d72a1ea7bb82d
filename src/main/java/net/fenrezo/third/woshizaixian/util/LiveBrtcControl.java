/*
 * Drives one coaching room's audio and video on a BRTC engine. initBrtcClient attaches the
 * internal listener and enters the room named by the plan id. The listener passes join, leave,
 * volume, connection and error events to the screen's OnBrtcControlListener. It passes audio and
 * video availability to UserAvStateService instead. The screen then calls onVideoCanPlayChanged
 * and onAudioCanPlayChanged, which start, stop or mute streams and write the resulting play state
 * back to the service. destroy comes last: it leaves the room, detaches the listener and destroys
 * BRTC's shared instance.
 */
package net.fenrezo.third.woshizaixian.util;

import java.util.ArrayList;

import org.jaltavia.sdk.BRTC;
import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.BRTCVideoView;

/**
 * 辅导课堂的音视频：进出 BRTC 房间，按用户的可播状态推拉音视频流，并把房间事件交给界面和 UserAvStateService。
 */
public class LiveBrtcControl {

    /**
     * Callbacks to the room screen. Join and leave events also hand over the engine, so the screen
     * can act on it directly.
     */
    public interface OnBrtcControlListener {
        void onJoinedRoom(BRTC brtcEngine);

        void onUserJoined(String userId, BRTC brtcEngine);

        void onUserLeave(String userId, BRTC brtcEngine);

        void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume);

        /** type: 0 断开, 1 连接中, 2 正常 */
        void onConnectionChanged(int type, String err);

        void onError(String errorMsg);
    }

    private final BRTC mBrtc;
    private final OnBrtcControlListener mListener;
    /**
     * Set in initBrtcClient and used to tell the local user from remote ones. Until then it is
     * null, so every model takes the remote branch.
     */
    private String mUserId;

    /**
     * Availability changes skip the screen and go straight to the singleton service, which decides
     * whether a play-state change is needed.
     */
    private final BRTCListener mBrtcListener = new BRTCListener() {
        @Override
        public void onEnterRoom(long result) {
            // Only a result above zero counts as joined; zero or a negative value is reported
            // through onError.
            if (result > 0) {
                mListener.onJoinedRoom(mBrtc);
            } else {
                mListener.onError("进入辅导失败");
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            mListener.onError(errMsg);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            mListener.onUserJoined(userId, mBrtc);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            mListener.onUserLeave(userId, mBrtc);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            UserAvStateService.getInstance().updateVideoAvailable(userId, available);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            UserAvStateService.getInstance().updateAudioAvailable(userId, available);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) {
            mListener.onUserVoiceVolume(userVolumes, totalVolume);
        }

        // The three connection callbacks map to types 0, 1 and 2 (lost, reconnecting, recovered)
        // and always pass a null error.
        @Override
        public void onConnectionLost() {
            mListener.onConnectionChanged(0, null);
        }

        @Override
        public void onTryToReconnect() {
            mListener.onConnectionChanged(1, null);
        }

        @Override
        public void onConnectionRecovery() {
            mListener.onConnectionChanged(2, null);
        }
    };

    public LiveBrtcControl(BRTC brtc, OnBrtcControlListener listener) {
        mBrtc = brtc;
        mListener = listener;
    }

    /**
     * The plan id is the room id.
     */
    public void initBrtcClient(String userId, String appId, String sign, Long planId) {
        // Stored before entering, so the play methods can recognise the local user once callbacks
        // start.
        mUserId = userId;
        mBrtc.setListener(mBrtcListener);
        // Enables volume evaluation so that onUserVoiceVolume reports reach the listener.
        mBrtc.enableAudioVolumeEvaluation(300);
        // The room id is the plan id as text; for example planId 1024 gives room "1024". A null
        // planId becomes the text "null".
        mBrtc.enterRoom(new BRTCDef.BRTCParams(appId, String.valueOf(planId), userId, sign));
    }

    public BRTC getBrtcClient() {
        return mBrtc;
    }

    /**
     * Starts or stops the user's video (the local camera for oneself, else the remote stream) and reports the play
     * state. Without a canvas nothing can play.
     */
    public void onVideoCanPlayChanged(UserAVStateModel model, BRTCVideoView canvas) {
        // Playing needs both canPlayVideo and a canvas. For example, with enableVideo and
        // videoAvailable both true but a null canvas, playing is false, so the stream is stopped
        // and false is reported.
        boolean playing = model.canPlayVideo() && canvas != null;
        // The comparison calls equals on model.userId, so that field must be non-null.
        if (model.userId.equals(mUserId)) {
            if (playing) {
                mBrtc.startLocalPreview(mBrtc.getDeviceManager().isFrontCamera(), canvas);
            } else {
                mBrtc.stopLocalPreview();
            }
            // Muting follows the preview, so the published video is on exactly when the local
            // preview runs.
            mBrtc.muteLocalVideo(!playing);
        } else if (playing) {
            // Remote users are always shown on the big stream.
            mBrtc.startRemoteView(model.userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, canvas);
        } else {
            mBrtc.stopRemoteView(model.userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        }
        // Reported in every branch, so the service's play state matches what was just started or
        // stopped.
        UserAvStateService.getInstance().updateVideoPlayState(model.userId, playing);
    }

    public void onAudioCanPlayChanged(UserAVStateModel model) {
        boolean playing = model.canPlayAudio();
        if (model.userId.equals(mUserId)) {
            // Local audio is started only when it can play. Turning it off just mutes it;
            // stopLocalAudio is left to destroy.
            if (playing) {
                mBrtc.startLocalAudio();
            }
            mBrtc.muteLocalAudio(!playing);
        } else {
            // Remote audio is never stopped, only muted or unmuted per user.
            mBrtc.muteRemoteAudio(model.userId, !playing);
        }
        UserAvStateService.getInstance().updateAudioPlayState(model.userId, playing);
    }

    /**
     * Stops local capture, then exits the room. The listener is removed before the shared instance
     * is destroyed, so late engine callbacks no longer reach the screen.
     */
    public void destroy() {
        mBrtc.stopLocalPreview();
        mBrtc.stopLocalAudio();
        mBrtc.exitRoom();
        mBrtc.setListener(null);
        BRTC.destroySharedInstance();
    }
}
