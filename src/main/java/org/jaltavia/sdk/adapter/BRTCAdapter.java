/*
 * Gives callers an RtcEngine whose real engine (adaptee) is created only after enterRoom has
 * exchanged the caller's sign for a token over HTTP. enterRoom posts the sign to a host chosen
 * from SharedPreferences and checks the response. It Base64-decodes the second dot-separated part
 * of the "ut" value into JSON and uses that JSON and the response to fill EngineParams, then
 * builds adaptee through EngineDefs.createEngine. Most setters are wrapped as Runnables by
 * runOrQueue and run at once, or are held in pendingTasks until runPendingTasks replays them in
 * call order after the engine is configured. Engine events come back through innerListener, which
 * forwards each one to the listener set by setListener. Entry failures reach that listener as
 * negative codes through notifyError.
 */
package org.jaltavia.sdk.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.baijiayun.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;

import org.jaltavia.sdk.BRTCBeautyManager;
import org.jaltavia.sdk.BRTCBeautyManagerImpl;
import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCDeviceManager;
import org.jaltavia.sdk.BRTCDeviceManagerImpl;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.helper.JsonRequestHelper;
import org.jaltavia.sdk.engine.EngineDefs;
import org.jaltavia.sdk.http.HttpRequest;
import org.jaltavia.sdk.model.input.BRTCScreenShareConfig;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.model.output.BRTCStatistics;
import org.json.JSONException;
import org.json.JSONObject;

public class BRTCAdapter implements RtcEngine {

    /**
     * Joins the room id to the token's separator in enterRoom, so roomId "room1" with separator
     * "7" becomes "room1@7".
     */
    private static char roomIdSeparator = '@';
    /**
     * Monitor for pendingTasks: runOrQueue appends and runPendingTasks replays and clears while
     * holding it, and destroy holds it while it tears the engine down.
     */
    private Object lock = new Object();
    private Context context;
    /**
     * Queued setAudioQuality tasks read this field when they run, not when they are queued.
     * Calling setAudioQuality(A) and then setAudioQuality(B) before an engine exists therefore
     * makes both replayed tasks apply B.
     */
    private BRTCDef.BRTCAudioQuality audioQuality = BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault;
    private int recordVolume = 100;
    /**
     * Starts at 100 and holds the last value passed to setAudioVolume.
     */
    private int playVolume = 100;
    /**
     * JSON config string. While no engine exists, stopRemoteStream merges each new config into it.
     * enterRoom copies it into engineParams.serverUrl when it is non-empty.
     */
    private String settings;
    /**
     * Set from getApiBaseUrl at the start of each enterRoom. requestUserToken builds the token
     * endpoint from it, and it is also handed to the engine as engineParams.logTag.
     */
    private String baseUrl;
    /**
     * Null until a token response has been fully handled. A later successful enterRoom destroys
     * and replaces it, and destroy sets it back to null.
     */
    private AbstractRtcEngine adaptee;
    /**
     * Read on every forwarded event and error, so a listener set later receives only events raised
     * after it is set.
     */
    private BRTCListener listener;
    /**
     * Created once in the constructor and bound to each new adaptee in enterRoom, so
     * getBeautyManager and getDeviceManager return the same objects for the adapter's whole life.
     */
    private BRTCBeautyManagerImpl beautyManager;
    private BRTCDeviceManagerImpl deviceManager;
    private static String TAG = BRTCAdapter.class.getSimpleName();
    /**
     * Registered on every engine that enterRoom creates. Each callback forwards its arguments
     * unchanged to the current listener, and events raised while listener is null are dropped.
     */
    private BRTCListener innerListener = new BRTCListener() {
        @Override
        public void onConnectionLost() {
            if (listener != null) {
                listener.onConnectionLost();
            }
        }

        @Override
        public void onConnectionRecovery() {
            if (listener != null) {
                listener.onConnectionRecovery();
            }
        }

        @Override
        public void onEnterRoom(long elapsed) {
            if (listener != null) {
                listener.onEnterRoom(elapsed);
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extroInfo) {
            if (listener != null) {
                listener.onError(errCode, errMsg, extroInfo);
            }
        }

        @Override
        public void onExitRoom(int code) {
            if (listener != null) {
                listener.onExitRoom(code);
            }
        }

        @Override
        public void onFirstAudioFrame(String userId) {
            if (listener != null) {
                listener.onFirstAudioFrame(userId);
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            if (listener != null) {
                listener.onFirstVideoFrame(userId, streamType, width, height);
            }
        }

        @Override
        public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
            if (listener != null) {
                listener.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
            }
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] msg) {
            if (listener != null) {
                listener.onRecvCustomCmdMsg(userId, cmdID, seq, msg);
            }
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] data) {
            if (listener != null) {
                listener.onRecvSEIMsg(userId, data);
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            if (listener != null) {
                listener.onRemoteUserEnterRoom(userId);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            if (listener != null) {
                listener.onRemoteUserLeaveRoom(userId, reason);
            }
        }

        @Override
        public void onScreenCapturePaused() {
            if (listener != null) {
                listener.onScreenCapturePaused();
            }
        }

        @Override
        public void onScreenCaptureResumed() {
            if (listener != null) {
                listener.onScreenCaptureResumed();
            }
        }

        @Override
        public void onScreenCaptureStarted() {
            if (listener != null) {
                listener.onScreenCaptureStarted();
            }
        }

        @Override
        public void onScreenCaptureStoped(int reason) {
            if (listener != null) {
                listener.onScreenCaptureStoped(reason);
            }
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            if (listener != null) {
                listener.onSendFirstLocalAudioFrame();
            }
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            if (listener != null) {
                listener.onSendFirstLocalVideoFrame(streamType);
            }
        }

        @Override
        public void onStatistics(BRTCStatistics statis) {
            if (listener != null) {
                listener.onStatistics(statis);
            }
        }

        @Override
        public void onStreamConnectionChange(String uid, BRTCDef.BRTCStreamState state) {
            if (listener != null) {
                listener.onStreamConnectionChange(uid, state);
            }
        }

        @Override
        public void onTryToReconnect() {
            if (listener != null) {
                listener.onTryToReconnect();
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            if (listener != null) {
                listener.onUserAudioAvailable(userId, available);
            }
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            if (listener != null) {
                listener.onUserSubStreamAvailable(userId, available);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            if (listener != null) {
                listener.onUserVideoAvailable(userId, available);
            }
        }

        @Override
        public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) {
            if (listener != null) {
                listener.onUserVoiceVolume(userVolumes, totalVolume);
            }
        }
    };
    /**
     * Filled while adaptee is null or its replay has not yet run, and emptied after each replay.
     */
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();

    /**
     * LogUtil is initialised before anything else so that the logging done by later calls has a
     * context. The managers exist before any engine, which is why enterRoom only rebinds them.
     */
    public BRTCAdapter(Context context) {
        this.context = context;
        LogUtil.init(context);
        beautyManager = new BRTCBeautyManagerImpl();
        deviceManager = new BRTCDeviceManagerImpl();
    }

    /**
     * Runs the queued tasks in the order they were added, then empties the list. Because the lock
     * is held for the whole replay, a runOrQueue call that reaches its locked branch waits until
     * the replay finishes.
     */
    private void runPendingTasks() {
        synchronized (lock) {
            for (int i = 0; i < pendingTasks.size(); i++) {
                Runnable runnable = pendingTasks.get(i);
                runnable.run();
            }
            pendingTasks.clear();
        }
    }

    /**
     * If no engine exists yet, this teardown is queued and runs during the replay in its call
     * order. When it runs it destroys the engine and clears adaptee under the lock, so later
     * runOrQueue calls queue again.
     */
    @Override
    public void destroy() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                if (adaptee != null) {
                    synchronized (lock) {
                        adaptee.destroy();
                        adaptee = null;
                    }
                }
            }
        });
    }

    /**
     * Calls the engine directly with no queueing, so it requires that enterRoom has already
     * created adaptee.
     */
    @Override
    public boolean enableTorch(boolean enable) {
        return adaptee.enableTorch(enable);
    }

    @Override
    public void enableAudioVolumeEvaluation(boolean enable) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.enableAudioVolumeEvaluation(enable);
            }
        });
    }

    /**
     * The null and empty checks run on the calling thread and report -3301 for missing params and
     * -3317 for a missing appId. A missing listener only logs a warning and does not stop entry.
     * Everything after the token request runs in the HTTP callback.
     */
    @Override
    public void enterRoom(final BRTCDef.BRTCParams params) {
        if (listener == null) {
            LogUtil.w(TAG, "joinRoom, but not set BRTCListener yet.");
        }

        if (params == null) {
            LogUtil.e(TAG, "Null BRTCParams object, cannot join room");
            notifyError(-3301);
            return;
        }

        if (params.appId == null || params.appId.isEmpty()) {
            LogUtil.e(TAG, "Not found valid AppId, cannot join room");
            notifyError(-3317);
            return;
        }

        // Must be set before requestUserToken, which builds its URL from the baseUrl field.
        baseUrl = getApiBaseUrl(context);
        requestUserToken(params.sign, context, new JsonRequestHelper.ResponseCallback<JsonObject>() {
            @Override
            public void onResult(final JsonObject responseValue) {
                // Null stands for a network failure, a response that cannot be parsed, or a
                // response without a "data" object. Each of these cases is reported as -2001.
                if (responseValue == null) {
                    LogUtil.e(TAG, "Cannot retrieve user token information, cannot join room");
                    notifyError(-2001);
                    return;
                }

                JsonElement utElement = responseValue.get("ut");
                if (utElement == null) {
                    LogUtil.e(TAG, "Cannot retrieve ut from token, cannot join room");
                    notifyError(-2001);
                    return;
                }

                String appKey = utElement.getAsString();
                if (appKey == null || appKey.isEmpty()) {
                    LogUtil.e(TAG, "Cannot retrieve ut from token, cannot join room");
                    notifyError(-2001);
                    return;
                }
                // Built from the caller's params first. The fields below overwrite or extend it
                // from the token.
                final EngineParams engineParams = new EngineParams(params);

                JsonElement regionServicesElement = responseValue.get("services");
                if (regionServicesElement == null) {
                    LogUtil.e(TAG, "Cannot retrieve services from token, cannot join room");
                    notifyError(-2001);
                    return;
                }
                JsonObject regionServicesObject = regionServicesElement.getAsJsonObject();
                if (regionServicesObject == null) {
                    LogUtil.e(TAG, "Cannot retrieve services from token, cannot join room");
                    notifyError(-2001);
                    return;
                }
                // The whole "services" object is passed to the engine as its JSON text.
                engineParams.region = regionServicesObject.toString();

                // Splits on a literal dot and needs at least two parts. For "a.b.c" the parts are
                // "a", "b" and "c", and only "b" is decoded below.
                String[] strArray = appKey.split("\\.");
                if (strArray.length < 2) {
                    LogUtil.e(TAG, "Invalid user token format, cannot join room");
                    notifyError(-2001);
                    return;
                }

                engineParams.context = context;

                try {
                    // Decoded without padding. A segment that is not valid Base64, or whose text
                    // is not a JSON object, throws, and the catch below reports -2001.
                    byte[] userInfo = Base64.decode(strArray[1], Base64.NO_PADDING);
                    String strInfo = new String(userInfo);
                    JsonObject jsonResp = new JsonParser().parse(strInfo).getAsJsonObject();

                    // The token's "r" value is compared with the room id before the separator
                    // suffix is added further down. A mismatch gives -3318, and a token without
                    // "r" skips the check.
                    if (jsonResp.has("r") && !engineParams.roomId.equals(jsonResp.get("r").getAsString())) {
                        LogUtil.e(TAG, "Invalid room id, cannot join room");
                        notifyError(-3318);
                        return;
                    }

                    engineParams.appKey = appKey;

                    // "m" must be present, or the call throws and -2001 follows. The value 1
                    // selects TRTC and then also requires "c" and "l"; any other value selects
                    // BRTC.
                    int engType = jsonResp.get("m").getAsInt();
                    EngineDefs.EngineType targetEngineType;
                    if (engType == 1) {
                      targetEngineType = EngineDefs.EngineType.TRTC;
                      engineParams.retryCount = jsonResp.get("c").getAsInt();
                      engineParams.signature = jsonResp.get("l").getAsString();
                    } else {
                      targetEngineType = EngineDefs.EngineType.BRTC;
                    }

                    // "sub", "sig", "s" and "u" are each optional, and when one is absent the
                    // value that EngineParams was built with stays.
                    if (jsonResp.has("sub")) {
                        engineParams.user = new BRTCDef.BRTCUser(jsonResp.get("sub").getAsInt());
                    }

                    if (jsonResp.has("sig")) {
                        engineParams.token = jsonResp.get("sig").getAsString();
                    }

                    if (jsonResp.has("s")) {
                        engineParams.roomCode = jsonResp.get("s").getAsString();
                    }

                    if (jsonResp.has("u")) {
                        engineParams.separator = jsonResp.get("u").getAsString();
                    }

                    // From here on roomId carries the suffix, for example "room1" plus separator
                    // "7" gives "room1@7".
                    engineParams.roomId += roomIdSeparator + engineParams.separator;

                    // The "report" object is optional. When it is absent, every report-driven
                    // field keeps its EngineParams value, scaleFactor included.
                    JsonObject rtcReport = responseValue.getAsJsonObject("report");
                    if (rtcReport != null) {
                        JsonObject rtcReportForRTC = rtcReport.getAsJsonObject("rtc");
                        if (rtcReportForRTC == null) {
                            // A missing "rtc" object becomes an empty one, so every has() check
                            // fails and only scaleFactor is set, to 10.
                            rtcReportForRTC = new JsonObject();
                        }
                        if (rtcReportForRTC.has("video_loss_rate_threshold")) {
                            engineParams.videoFrameRate = rtcReportForRTC.get("video_loss_rate_threshold").getAsInt();
                        }

                        if (rtcReportForRTC.has("audio_loss_rate_threshold")) {
                            engineParams.screenFrameRate = rtcReportForRTC.get("audio_loss_rate_threshold").getAsInt();
                        }

                        if (rtcReportForRTC.has("down_video_loss_rate_threshold")) {
                            engineParams.cameraFrameRate = rtcReportForRTC.get("down_video_loss_rate_threshold").getAsInt();
                        }

                        if (rtcReportForRTC.has("down_audio_loss_rate_threshold ")) {
                            engineParams.audioFrameRate = rtcReportForRTC.get("down_audio_loss_rate_threshold ").getAsInt();
                        }

                        if (rtcReportForRTC.has("send_frame_rate_threshold")) {
                            engineParams.maxRetries = rtcReportForRTC.get("send_frame_rate_threshold").getAsInt();
                        }

                        if (rtcReportForRTC.has("video_frame_render_interval_threshold")) {
                            engineParams.bitrateMin = rtcReportForRTC.get("video_frame_render_interval_threshold").getAsInt();
                        }

                        if (rtcReportForRTC.has("audio_frame_render_interval_threshold")) {
                            engineParams.bitrateMax = rtcReportForRTC.get("audio_frame_render_interval_threshold").getAsInt();
                        }

                        if (rtcReportForRTC.has("meet_call_quality_upload_rate_interval")) {
                            engineParams.sessionType = rtcReportForRTC.get("meet_call_quality_upload_rate_interval").getAsInt();
                        }

                        if (rtcReportForRTC.has("audio_opus_encode_redundancy")) {
                            engineParams.scaleFactor = rtcReportForRTC.get("audio_opus_encode_redundancy").getAsFloat();
                        } else {
                            // Used only when a "report" object exists but has no
                            // "audio_opus_encode_redundancy" key.
                            engineParams.scaleFactor = 10f;
                        }

                        if (rtcReportForRTC.has("flow_retry_interval")) {
                            engineParams.logLevel = rtcReportForRTC.get("flow_retry_interval").getAsInt();
                        }

                        if (rtcReportForRTC.has("flow_retry_times")) {
                            engineParams.qosLevel = rtcReportForRTC.get("flow_retry_times").getAsInt();
                        }
                    }

                    LogUtil.v(TAG, "getTokenBySign return [tAppId=" + engineParams.retryCount + ", userAppId=" + engineParams.separator + ", uri=" + engineParams.roomCode + "]");

                    LogUtil.i(TAG, "createBRTCAdaptee, engine type = "
                            + targetEngineType + ", self uid = " + engineParams.user.getUserId());

                    // A config cached through stopRemoteStream before this point takes the place
                    // of serverUrl.
                    if (settings != null && !settings.isEmpty()) {
                        engineParams.serverUrl = settings;
                    }
                    engineParams.logTag = baseUrl;
                    // Destroying the previous engine first means repeated enterRoom calls leave
                    // only one live engine.
                    if (adaptee != null) {
                        adaptee.destroy();
                    }
                    adaptee = EngineDefs.createEngine(engineParams, targetEngineType);

                    LogUtil.i(TAG, "create a new BRTC adaptee:" + adaptee);
                    // The listener and managers are bound before params and settings are applied,
                    // so callbacks raised during setup already reach innerListener.
                    adaptee.setListener(innerListener);
                    if (beautyManager != null) {
                        beautyManager.setBRTCAdapter(adaptee);
                    }
                    if (deviceManager != null) {
                        deviceManager.setBRTCAdapter(adaptee);
                    }
                    //set settings
                    JsonObject jsonSettings = responseValue.getAsJsonObject("settings");
                    // Wraps the server settings under "brtc.audio.config", so {"a":1} becomes
                    // {"brtc.audio.config":{"a":1}}. Because adaptee is set here, stopRemoteStream
                    // replaces the cached settings outright and forwards the string at once.
                    if (jsonSettings != null) {
                        JsonObject rb = new JsonObject();
                        rb.add("brtc.audio.config", jsonSettings);
                        stopRemoteStream(rb.toString());
                    }
                    adaptee.setEngineParams(engineParams);
                    if (jsonResp.has("p")) {
                        adaptee.setFlags(jsonResp.get("p").getAsInt());
                    }

                    // The replay happens only after the engine has its listener, params and flags,
                    // so queued calls act on a configured engine.
                    runPendingTasks();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "Unknown error found when joining room: " + e.toString());
                    // Any exception thrown while decoding the token or creating the engine ends
                    // entry with -2001. When that happens, queued tasks are not replayed.
                    notifyError(-2001);
                }
            }
        });
    }

    @Override
    public void setMaxBitrate(final int bitrate) {
        recordVolume = bitrate;
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setMaxBitrate(bitrate);
            }
        });
    }

    @Override
    public void setVideoQuality(final int quality) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setVideoQuality(quality);
            }
        });
    }

    /**
     * Returns -1 while no engine exists.
     */
    @Override
    public int getConnectionState() {
        if (adaptee != null) {
            return adaptee.getConnectionState();
        } else {
            return -1;
        }
    }

    /**
     * With no engine, the first config is stored as it is and a different later one is merged into
     * it. For each top-level object in the new config, its entries are copied as strings into the
     * cached object with the same key, or the new object is used when the cached one is missing.
     * Example: cached {"x":{"a":"1"}} plus new {"x":{"b":2}} gives {"x":{"a":"1","b":"2"}}.
     */
    @Override
    public void stopRemoteStream(String extraConfig) {
        if (adaptee == null) {
            if (settings == null) {
                settings = extraConfig;
            } else if (!settings.equals(extraConfig)) {
                // merge the new config into the cached one until the engine exists
                JSONObject scfg;
                JSONObject ncfg;
                try {
                    // If either string is not valid JSON, the exception is printed and the cached
                    // settings stay as they were.
                    scfg = new JSONObject(extraConfig);
                    ncfg = new JSONObject(settings);

                    Iterator<String> iter = scfg.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        JSONObject sv = scfg.optJSONObject(key);
                        JSONObject nv = ncfg.optJSONObject(key);
                        if (sv != null) {
                            Iterator<String> sit = sv.keys();
                            while (sit.hasNext()) {
                                String sk = sit.next();
                                String sp = sv.optString(sk);
                                if (nv != null) {
                                    nv.put(sk, sp);
                                } else {
                                    nv = sv;
                                }
                            }
                        }
                        // org.json removes a key whose value is put as null. A top-level key whose
                        // new value is not an object keeps the cached object, and is dropped when
                        // the cached value is not an object either.
                        ncfg.put(key, nv);
                    }
                    settings = ncfg.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            // Once an engine exists, the new config replaces the cached one without merging.
            settings = extraConfig;
        }

        // The engine receives each call's own unmerged string, so replayed calls apply their
        // configs one after another in call order.
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.stopRemoteStream(extraConfig);
            }
        });
    }

    @Override
    public void stopRemoteView(final String userId) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.stopRemoteView(userId);
            }
        });
    }

    public BRTCBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public BRTCDeviceManager getDeviceManager() {
        return deviceManager;
    }

    /**
     * Copies the listener to a local first, so a concurrent setListener(null) cannot clear it
     * between the check and the call. The message is always empty and the bundle null.
     */
    private void notifyError(int error) {
        BRTCListener tmpListener = listener;
        if (tmpListener != null) {
            tmpListener.onError(error, "", null);
        }
    }

    @Override
    public void setAudioQuality(BRTCDef.BRTCAudioQuality quality) {
        audioQuality = quality;
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setAudioQuality(audioQuality);
            }
        });
    }

    @Override
    public void setAudioRoute(final BRTCDef.BRTCAudioRoute route) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setAudioRoute(route);
            }
        });
    }

    @Override
    public void muteRemoteAudio(final String uid, final boolean mute) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.muteRemoteAudio(uid, mute);
            }
        });
    }

    @Override
    public void setRemoteAudioVolume(final String uid, final int volume) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setRemoteAudioVolume(uid, volume);
            }
        });
    }

    @Override
    public void muteAllRemoteVideoStreams(final boolean mute) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.muteAllRemoteVideoStreams(mute);
            }
        });
    }

    @Override
    public void muteRemoteVideoStream(final String uid, final boolean mute) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.muteRemoteVideoStream(uid, mute);
            }
        });
    }

    @Override
    public void setVideoEncoderConfig(final BRTCSendVideoConfig config) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setVideoEncoderConfig(config);
            }
        });
    }

    @Override
    public void startLocalAudio(final BRTCSendAudioConfig config) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.startLocalAudio(config);
            }
        });
    }

    @Override
    public void stopLocalVideo() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.stopLocalVideo();
            }
        });
    }

    @Override
    public void muteLocalAudio(final boolean mute) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.muteLocalAudio(mute);
            }
        });
    }

    @Override
    public void muteLocalVideo(final boolean mute) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.muteLocalVideo(mute);
            }
        });
    }

    @Override
    public void setLocalPreview(final boolean enable, final BRTCVideoView v) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setLocalPreview(enable, v);
            }
        });
    }

    @Override
    public void setEventHandler(final BRTCAdapterExtraConfig extraConfig) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setEventHandler(extraConfig);
            }
        });
    }

    @Override
    public void setRemoteMirror(final String uid, final BRTCDef.BRTCVideoStreamType streamType, final BRTCDef.BRTCVideoMirrorType mirrorType) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setRemoteMirror(uid, streamType, mirrorType);
            }
        });
    }

    @Override
    public void setRemoteViewWithIndex(final String uid, final int index, final BRTCVideoView v) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setRemoteViewWithIndex(uid, index, v);
            }
        });
    }

    @Override
    public void setLocalRenderMode(final BRTCDef.BRTCVideoFillMode fillMode) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setLocalRenderMode(fillMode);
            }
        });
    }

    @Override
    public void setRemoteRenderMode(final String userId, final BRTCDef.BRTCVideoFillMode fillMode) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setRemoteRenderMode(userId, fillMode);
            }
        });
    }

    @Override
    public void startRemoteView(final String uid, final BRTCVideoView v, final BRTCDef.BRTCVideoStreamType streamType) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.startRemoteView(uid, v, streamType);
            }
        });
    }

    /**
     * Not queued: without an engine it returns -1 at once, and the request is not repeated after
     * enterRoom.
     */
    @Override
    public int startLocalVideo(boolean enable, BRTCSendVideoConfig config) {
        if (adaptee != null) {
            return adaptee.startLocalVideo(enable, config);
        }
        return -1;
    }

    @Override
    public void switchCamera() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.switchCamera();
            }
        });
    }

    /**
     * Same contract as startLocalVideo: -1 with no engine, and nothing is remembered.
     */
    @Override
    public int startRemoteVideo(String uid, BRTCDef.BRTCVideoStreamType streamType) {
        if (adaptee != null) {
            return adaptee.startRemoteVideo(uid, streamType);
        }
        return -1;
    }

    @Override
    public void pauseLocalVideo() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.pauseLocalVideo();
            }
        });
    }

    @Override
    public void resumeLocalVideo() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.resumeLocalVideo();
            }
        });
    }

    @Override
    public void setGSensorMode(final BRTCDef.BRTCGSensorMode gSensorMode) {
        // Checks the engine again when the task runs, so a replay after destroy has cleared
        // adaptee skips the call.
        runOrQueue(() -> {
            if (adaptee != null) {
                adaptee.setGSensorMode(gSensorMode);
            }
        });
    }

    @Override
    public void setLocalRotation(final BRTCDef.BRTCVideoRotation rotation) {
        runOrQueue(() -> adaptee.setLocalRotation(rotation));
    }

    @Override
    public void setWatermark(final Bitmap mark, final int streamType) {
        runOrQueue(() -> adaptee.setWatermark(mark, streamType));
    }

    @Override
    public void setWatermarkAt(final Bitmap mark, final int streamType, final float xPos, final float yPos, final float zoom) {
        // Same re-check as setGSensorMode: the watermark is applied only if an engine exists when
        // the task runs.
        runOrQueue(() -> {
            if (adaptee != null) {
                adaptee.setWatermarkAt(mark, streamType, xPos, yPos, zoom);
            }
        });
    }

    /**
     * Returns -1 while no engine exists.
     */
    @Override
    public int getVideoState() {
        if (adaptee != null) {
            return adaptee.getVideoState();
        } else {
            return -1;
        }
    }

    /**
     * Like enableTorch, these capability queries call the engine directly and require that
     * enterRoom has completed.
     */
    @Override
    public boolean isCameraZoomSupported() {
        return adaptee.isCameraZoomSupported();
    }

    @Override
    public boolean isCameraTorchSupported() {
        return adaptee.isCameraTorchSupported();
    }

    @Override
    public void setSystemVolumeType(final BRTCDef.BRTCSystemVolumeType volumeType) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setSystemVolumeType(volumeType);
            }
        });
    }

    @Override
    public void setZoom(final int focusRatio) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setZoom(focusRatio);
            }
        });
    }

    @Override
    public void setUserId(final @NonNull String userId) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setUserId(userId);
            }
        });
    }

    @Override
    public void setNetworkQosParam(final BRTCDef.BRTCNetworkQosParam qosParam) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setNetworkQosParam(qosParam);
            }
        });
    }

    /**
     * Not queued and not synchronized. innerListener and notifyError read the new value on the
     * next event.
     */
    @Override
    public void setListener(BRTCListener listener) {
        this.listener = listener;
    }

    @Override
    public void leaveRoom() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.leaveRoom();
            }
        });

    }

    @Override
    public void snapshotVideo(final String userId, final BRTCListener.BRTCSnapShotListener listen) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.snapshotVideo(userId, listen);
            }
        });
    }

    @Override
    public void setAudioEnabled(final boolean enable) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setAudioEnabled(enable);
            }
        });
    }

    @Override
    public void setBeautyLevel(final int i) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setBeautyLevel(i);
            }
        });
    }

    @Override
    public void setRemoteStreamPriority(final String userId, final int priority) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setRemoteStreamPriority(userId, priority);
            }
        });
    }

    @Override
    public void setAudioVolume(final int volume) {
        playVolume = volume;
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setAudioVolume(volume);
            }
        });
    }

    @Override
    public void setStreamQuality(final String userId, final int quality) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setStreamQuality(userId, quality);
            }
        });
    }

    @Override
    public void setLogLevel(final BRTCDef.BRTCLogLevel level) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setLogLevel(level);
            }
        });
    }

    @Override
    public void startScreenShare(final BRTCSendVideoConfig videoConfig, final BRTCScreenShareConfig config) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.startScreenShare(videoConfig, config);
            }
        });
    }

    /**
     * Returns -1 and does not keep the frame listener when no engine exists, so it must be called
     * again after entry.
     */
    @Override
    public int setVideoFrameListener(final int type, final int pixType, final BRTCListener.BRTCVideoFrameListener listener) {
        if (adaptee != null) {
            return adaptee.setVideoFrameListener(type, pixType, listener);
        } else {
            return -1;
        }
    }

    @Override
    public void startLocalPreview() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.startLocalPreview();
            }
        });
    }

    @Override
    public void stopLocalPreview() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.stopLocalPreview();
            }
        });
    }

    /**
     * Both send methods return false without an engine, and the data is not kept for later.
     */
    @Override
    public boolean sendSeiMessage(byte[] data, int repeatCount) {
        if (adaptee != null) {
            return adaptee.sendSeiMessage(data, repeatCount);
        } else {
            return false;
        }
    }

    @Override
    public boolean sendCustomVideoData(int streamType, byte[] data, boolean useSmallVideo, boolean keyVideo) {
        if (adaptee != null) {
            return adaptee.sendCustomVideoData(streamType, data, useSmallVideo, keyVideo);
        } else {
            return false;
        }
    }


    // Runs the task at once if the engine exists, otherwise keeps it until enterRoom has created it.
    private void runOrQueue(Runnable runnable) {
        // Fast path when an engine exists, with no locking.
        if (adaptee != null) {
            runnable.run();
        } else {
            synchronized (lock) {
                // Checked again under the lock. Requiring an empty queue means a new task goes
                // behind tasks that are already waiting instead of jumping ahead of them.
                if (adaptee != null && pendingTasks.isEmpty()) {
                    runnable.run();
                } else {
                    pendingTasks.add(runnable);
                }
            }
        }
    }

    /**
     * Posts {"sig": roomToken, "ts": current time in milliseconds as a string} as JSON to the
     * token endpoint. The callback receives the response's "data" object, or null on any failure.
     */
    private void requestUserToken(String roomToken, Context context, JsonRequestHelper.ResponseCallback<JsonObject> callback) {

        String apiToken = baseUrl + "/vrm/api/auth/token/vt";

        JsonObject requestJsonModel = new JsonObject();

        requestJsonModel.addProperty("sig", roomToken);
        requestJsonModel.addProperty("ts", String.valueOf(System.currentTimeMillis()));
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(requestJsonModel);

        HttpRequest request = new HttpRequest(HttpRequest.HttpMethod.POST, apiToken, json, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                JsonObject jsonResp;
                JsonElement tokenJsonObj;
                try {
                    // A body that is not JSON, or whose top level is not an object, throws here
                    // and is passed on as null.
                    jsonResp = new JsonParser().parse(response).getAsJsonObject();
                    tokenJsonObj = jsonResp.get("data");
                } catch (Exception e) {
                    LogUtil.e(TAG, "Fatal error when get token, response message: " + response);
                    callback.onResult(null);
                    return;
                }
                if (tokenJsonObj != null) {
                    // Any non-object value in "data", such as an empty array, counts as no token,
                    // and enterRoom reports -2001.
                    if (!tokenJsonObj.isJsonObject()) {
                        callback.onResult(null);
                    } else {
                        // Reads the same "data" member that was checked above, now typed as an
                        // object.
                        JsonObject data = jsonResp.getAsJsonObject("data");
                        callback.onResult(data);
                    }
                } else {
                    // With no "data" the callback receives null, so enterRoom reports -2001.
                    LogUtil.e(TAG, "Fatal error when get token, response message: " + response);
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures also reach enterRoom as null, which reports -2001.
                callback.onResult(null);
            }
        }, 3000);
        // Sets the content type to match the JSON body before the request is sent.
        request.setContentType("application/json");
        request.send();
    }

    /**
     * Reads "kDeployType" from the private "brtc" preferences, defaulting to 0. The values 0, 1
     * and 2 each pick a different host.
     */
    private String getApiBaseUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("brtc", Context.MODE_PRIVATE);
        int deployType = preferences.getInt("kDeployType", 0);
        LogUtil.i(TAG, "##### Current deploy type is " + deployType);

        String baseUrl;
        switch (deployType) {
            // default is placed before case 0 and falls through into it, so any unknown deploy
            // type such as 7 uses the same host as 0.
            default:
            case 0:
                baseUrl = "https://api.rtc-service.example";
                break;
            case 1:
                baseUrl = "https://api-beta.rtc-service.example";
                break;
            case 2:
                baseUrl = "https://api-test.rtc-service.example";
                break;
        }
        return baseUrl;
    }
}
