/*
 * Holds one room user's audio and video flags. canPlayAudio and canPlayVideo combine the enable
 * flag with availability. needSyncAudio and needSyncVideo compare that result with the play state
 * last written back, which tells callers when streams must be started or stopped.
 */
package net.fenrezo.third.woshizaixian.util;

import com.baijiayun.brtm.models.imodels.IUserModel;

/**
 * 用户音视频状态：可用（用户自己打开/推流）、允许（按授权）、授权、正在播放、举手。
 */
public class UserAVStateModel {
    /**
     * For a model built from an IUserModel, this is that user's number.
     */
    public String userId;
    public IUserModel userModel;
    public String className;

    /**
     * Set from the engine's availability callbacks.
     */
    public boolean audioAvailable;
    public boolean videoAvailable;
    public boolean enableAudio;
    public boolean enableVideo;
    public boolean audioAuth;
    public boolean videoAuth;
    /**
     * Whether the stream is actually playing, as reported after the play methods ran.
     */
    public boolean audioPlayState;
    public boolean videoPlayState;
    public boolean handsUp;

    public UserAVStateModel(String userId) {
        this.userId = userId;
    }

    public UserAVStateModel(IUserModel userModel) {
        this.userModel = userModel;
        this.userId = userModel.getNumber();
    }

    /**
     * Both flags must be true; for example, enableAudio true with audioAvailable false gives
     * false.
     */
    public boolean canPlayAudio() {
        return enableAudio && audioAvailable;
    }

    public boolean canPlayVideo() {
        return enableVideo && videoAvailable;
    }

    // 可播状态与播放状态不一致时需要同步
    public boolean needSyncAudio() {
        // For example, canPlayAudio true with audioPlayState false gives true; when both are true
        // or both false it gives false.
        return canPlayAudio() != audioPlayState;
    }

    public boolean needSyncVideo() {
        return canPlayVideo() != videoPlayState;
    }
}
