/*
 * Contract for an RTC engine adapter. It covers entering and leaving rooms, listener registration,
 * local preview, capture and publishing, and rendering and muting remote streams. It also covers
 * audio routing and volume, camera torch and zoom, quality and QoS tuning, watermarks, snapshots,
 * SEI messages, screen sharing and teardown. AbstractRtcEngine implements this interface and
 * supplies destroy, leaving the other methods to its subclasses.
 */
package org.jaltavia.sdk.adapter;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.model.input.BRTCScreenShareConfig;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;

public interface RtcEngine {
    //进房接口
    void enterRoom(BRTCDef.BRTCParams param);

    //退房接口
    void leaveRoom();

    //设置事件回调
    void setListener(BRTCListener listener);

    void setEventHandler(BRTCAdapterExtraConfig brtcAdapterExtraEventHandler);

    // 出图
    void startLocalPreview();

    //显示本地图像
    void setLocalVideoView(boolean isFrontCamera, BRTCVideoView view);

    //关闭本地图像
    void stopLocalPreview();

    int setVideoFrameListener(final int pixelFormat, final int bufferType, final BRTCListener.BRTCVideoFrameListener listener);

    //设置视频编码参数
    void setVideoEncoderConfig(BRTCSendVideoConfig config);

    //设置画面显示模式
    void setLocalRenderMode(BRTCDef.BRTCVideoFillMode fillMode);

    //设置画面方向
    void setLocalRotation(BRTCDef.BRTCVideoRotation rotation);

    //开始渲染远端
    void startRemoteView(String userId, BRTCVideoView view, BRTCDef.BRTCVideoStreamType streamType);

    //关闭远端图像流
    void stopRemoteView(String userId);

    //开始推流
    int startLocalVideo(boolean enable, BRTCSendVideoConfig config);

    //切换摄像头
    void switchCamera();

    //暂停推流
    void pauseLocalVideo();

    //恢复推流
    void resumeLocalVideo();

    //结束推流
    void stopLocalVideo();

    //启动麦克风
    void startLocalAudio(BRTCSendAudioConfig config);

    //静音本地音频
    void muteLocalAudio(boolean mute);

    //设置音频路由
    void setAudioRoute(BRTCDef.BRTCAudioRoute route);

    //推送音量大小事件
    void enableAudioVolumeEvaluation(boolean enable);

    //设置远端音量
    void setRemoteAudioVolume(String userId, int volume);

    //允许开启手电筒
    boolean enableTorch(boolean enable);

    boolean isCameraTorchSupported();

    boolean isCameraZoomSupported();

    void setZoom(int zoom);

    void muteRemoteVideoStream(String userId, boolean mute);

    int startRemoteVideo(String userId, BRTCDef.BRTCVideoStreamType streamType);

    void muteAllRemoteVideoStreams(boolean mute);

    void setRemoteRenderMode(String userId, BRTCDef.BRTCVideoFillMode fillMode);

    void setRemoteViewWithIndex(String userId, int index, BRTCVideoView view);

    void setRemoteMirror(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCDef.BRTCVideoMirrorType mirrorType);

    void muteRemoteAudio(String userId, boolean mute);

    void muteLocalVideo(boolean mute);

    void setAudioVolume(int volume);

    boolean sendCustomVideoData(int format, byte[] data, boolean flagA, boolean flagB);

    void setLogLevel(BRTCDef.BRTCLogLevel level);

    void setUserId(@NonNull String userId);

    void setMaxBitrate(int bitrate);

    int getConnectionState();

    int getVideoState();

    void setVideoQuality(int quality);

    void snapshotVideo(String userId, BRTCListener.BRTCSnapShotListener listener);

    boolean sendSeiMessage(byte[] data, int repeatCount);

    void setBeautyLevel(int level);

    void setWatermark(Bitmap image, int streamType);

    void setWatermarkAt(Bitmap image, int streamType, float x, float y, float width);

    void setStreamQuality(String userId, int quality);

    void setNetworkQosParam(BRTCDef.BRTCNetworkQosParam param);

    void setRemoteStreamPriority(String userId, int priority);

    void setAudioEnabled(boolean enabled);

    void setAudioQuality(BRTCDef.BRTCAudioQuality quality);

    void setSystemVolumeType(BRTCDef.BRTCSystemVolumeType volumeType);

    //开始屏幕共享
    void startScreenShare(BRTCSendVideoConfig videoConfig, BRTCScreenShareConfig screenShareConfig);

    void stopRemoteStream(String userId);

    void setGSensorMode(BRTCDef.BRTCGSensorMode gsensorMode);

    /**
     * In AbstractRtcEngine this stops the CPU timer and the worker thread and resets the report
     * sequence. Its handlers are null afterwards.
     */
    void destroy();
}
