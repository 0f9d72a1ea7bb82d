package org.jaltavia.sdk.adapter;

import android.content.Context;

import org.jaltavia.sdk.BRTCDef;

/**
 * EngineParams 引擎参数
 */
public class EngineParams extends BRTCDef.BRTCParams {
    public Context context;
    // 业务服务器地址
    public String serverUrl;
    // 日志Tag
    public String logTag;
    // 日志级别
    public int logLevel = 1;
    // 容灾服务
    public int qosLevel = 3;
    // token
    public String token;
    // appKey
    public String appKey;
    // 区域码
    public String region;
    // 房间隔离码
    public String roomCode;
    // 签名凭证
    public String signature;
    // 路径分隔符
    public String separator;
    // 视频帧率
    public int videoFrameRate = 30;
    // 屏幕共享帧率
    public int screenFrameRate = 30;
    // 摄像头帧率
    public int cameraFrameRate = 30;
    // 音频帧率
    public int audioFrameRate = 30;
    // Adapter Session连接类型
    public int sessionType;
    // 缩放
    public float scaleFactor;
    // 最大重试次数
    public int maxRetries = 2;
    // 网络监视最大值
    public int bitrateMax = 600;
    // 网络监视最小值
    public int bitrateMin = 200;
    /**
     * This field has no initializer, so it starts at 0.
     */
    public int retryCount;

    /**
     * Only appId, roomId, user and sign are copied from params. Every field declared here keeps
     * its default until it is assigned. The constructor is package-private.
     */
    EngineParams(BRTCDef.BRTCParams params) {
        super(params.appId, params.roomId, params.user, params.sign);
    }
}
