/*
 * Shared base for RTC engine adapters. The constructor copies the room code, context, path
 * separator and session type from EngineParams, starts a worker HandlerThread named after the rtc
 * type, creates handlers for that thread and for the main looper, maps the type string to
 * webrtcType, registers WifiUtil and, on API 26 and above, starts a timer that calls
 * CpuUtil.queryCpuUsage every 2000 ms. Helper methods build Gson JSON for reports and stream
 * requests, and setFlags gates the QoS and record features. destroy undoes the constructor's setup
 * and leaves the handlers null.
 */
package org.jaltavia.sdk.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.dalsano.webrtc.sdk.util.CpuUtil;
import org.dalsano.webrtc.sdk.util.WifiUtil;
import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.adapter.network.NetworkTypeDetector;

public abstract class AbstractRtcEngine implements RtcEngine {

    private static boolean debugEnabled = true;
    /**
     * Bit masks within flags: base is 1, QoS is 2, record is 4. For example, flags 3 means base
     * plus QoS.
     */
    private static int flagBase = 1 << 0;
    private static int flagQos = 1 << 1;
    private static int flagRecord = 1 << 2;
    /**
     * Bitset that setFlags replaces as a whole. It defaults to 0, which has no base bit, so both
     * feature checks return true until flags are set.
     */
    private int flags;
    protected Context context;
    /**
     * The default of 2 is always overwritten by params.sessionType in the constructor.
     */
    protected int sdkType = 2;
    protected String roomCode;
    /**
     * Copied from params and used by getParentPath to split paths.
     */
    protected String separator;
    protected BRTCDef.BRTCUser user;
    /**
     * A random id created once per engine instance.
     */
    protected String sessionId = UUID.randomUUID().toString();
    /**
     * Set to 1 for "TBRTC" and to 0 for "BBRTC" or any other name, then written into every action
     * report.
     */
    protected int webrtcType;
    protected HandlerThread workerThread;
    protected Handler workerHandler;
    protected Handler mainHandler;
    protected Gson gson = new Gson();
    /**
     * Next seq value for action reports. It counts up from 0 and destroy resets it to 0.
     */
    private int sequence = 0;
    /**
     * Created only on API 26 and above, so it stays null on older devices.
     */
    private Timer cpuTimer;

    /**
     * params.context must be non-null because its main looper is read here. rtcType must be
     * non-null because switching on a null String throws NullPointerException.
     */
    protected AbstractRtcEngine(EngineParams params, String rtcType) {
        roomCode = params.roomCode;
        context = params.context;
        separator = params.separator;
        sdkType = params.sessionType;
        workerThread = new HandlerThread(rtcType);
        // The thread has to be started before getLooper, because getLooper returns null for a
        // thread that is not alive.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(context.getMainLooper());
        switch (rtcType) {
            case "BBRTC":
                webrtcType = 0;
                break;
            case "TBRTC":
                webrtcType = 1;
                break;
            default:
                webrtcType = 0;
        }
        WifiUtil.getInstance(context).register();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cpuTimer = new Timer();
            // The task runs on the Timer's own thread, not on workerHandler: first with no delay,
            // then every 2000 ms.
            cpuTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CpuUtil.queryCpuUsage();
                }
            }, 0, 2000);
        }
    }

    /**
     * True only when every bit of the mask is set. For example, flags 5 (base and record) with the
     * QoS mask 2 gives 5 & 2 = 0, which is false.
     */
    private boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    private boolean hasBaseFlag() {
        return hasFlag(flagBase);
    }

    /**
     * Call this once. On API 26 and above a second call dereferences the cpuTimer that was already
     * nulled. quitSafely lets messages that are already due run, and join waits at most 2000 ms
     * for the thread to end. Afterwards workerHandler and mainHandler are null, so a subclass must
     * not post to them again.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void destroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cpuTimer.cancel();
            cpuTimer.purge();
            cpuTimer = null;
        }
        WifiUtil.getInstance(context).destory();
        sequence = 0;
        if (workerThread != null) {
            workerThread.quitSafely();
            try {
                workerThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            workerThread = null;
            workerHandler = null;
        }
        mainHandler = null;
    }

    /**
     * Package-private. It overwrites all bits at once instead of adding to them.
     */
    void setFlags(int flags) {
        this.flags = flags;
    }

    protected String formatInt(int value) {
        return String.valueOf(value);
    }

    /**
     * Each call uses up one sequence number, so successive reports carry seq 0, 1, 2 and so on,
     * plus a fresh random eid and the current wall-clock ts. user must already be set, because its
     * id is read here. The options object is nested only when it is non-null. The result is a
     * serialized JSON string.
     */
    protected String buildActionReport(String action, JsonObject options, String room, String callID, long send, long receive, int success, int code, int videoCode) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "action");
        jsonObject.addProperty("room", room);
        jsonObject.addProperty("user", String.valueOf(user.getUserId()));
        jsonObject.addProperty("callId", callID);
        jsonObject.addProperty("ts", System.currentTimeMillis());
        jsonObject.addProperty("action", action);
        jsonObject.addProperty("sendTs", send);
        jsonObject.addProperty("receiveTs", receive);
        jsonObject.addProperty("eid", UUID.randomUUID().toString());
        jsonObject.addProperty("seq", sequence);
        sequence += 1;
        jsonObject.addProperty("success", success);
        jsonObject.addProperty("platform", "Android");
        jsonObject.addProperty("version", "0.9.6");
        jsonObject.addProperty("webrtcType", webrtcType);
        jsonObject.addProperty("errorcode", code);
        jsonObject.addProperty("vErrorcode", videoCode);

        if (options != null) {
            jsonObject.add("options", options);
        }
        return gson.toJson(jsonObject);
    }

    protected String buildActionReportWithError(String action, JsonObject options, String room, String callID, long send, long receive, int success, int code) {
        // Same report, with vErrorcode fixed at 0.
        return buildActionReport(action, options, room, callID, send, receive, success, code, 0);
    }

    protected String buildActionReportBasic(String action, JsonObject options, String room, String callID, long send, long receive, int success) {
        // Same report, with errorcode and vErrorcode both 0.
        return buildActionReport(action, options, room, callID, send, receive, success, 0, 0);
    }

    /**
     * Maps the detected network type to a lowercase label. Any type not listed here becomes
     * "unknown".
     */
    private String getNetworkName() {
        switch (NetworkTypeDetector.getNetworkType()) {
            case NETWORK_ETHERNET:
                return "ethernet";
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_4G:
                return "4g";
            case NETWORK_5G:
                return "5g";
            case NETWORK_3G:
                return "3g";
            case NETWORK_2G:
                return "2g";
            default:
                return "unknown";
        }
    }

    /**
     * Returns a JSON string. device is manufacturer and model joined with no separator, so "abc"
     * and "x1" give "abcx1".
     */
    protected String buildDeviceInfo() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("platform", "Android");
        jsonObject.addProperty("device", Build.MANUFACTURER + Build.MODEL);
        jsonObject.addProperty("network", getNetworkName());
        jsonObject.addProperty("role", "anchor");
        return new Gson().toJson(jsonObject);
    }

    /**
     * Unlike buildDeviceInfo, this returns the object itself and adds version plus empty ua and ip
     * fields.
     */
    protected JsonObject buildClientInfo() {
        JsonObject clientInfo = new JsonObject();
        clientInfo.addProperty("device", Build.MANUFACTURER + Build.MODEL);
        clientInfo.addProperty("network", getNetworkName());
        clientInfo.addProperty("platform", "Android");
        clientInfo.addProperty("role", "anchor");
        clientInfo.addProperty("version", "0.9.6");
        clientInfo.addProperty("ua", "");
        clientInfo.addProperty("ip", "");
        return clientInfo;
    }

    /**
     * Returns the text before the last separator. It returns "" when the separator is missing
     * (index -1) or comes first (index 0). With "/", "a/b/c" gives "a/b" and "/a" gives "".
     */
    protected String getParentPath(String path) {
        int index = path.lastIndexOf(separator);
        if (index <= 0) {
            return "";
        }
        return path.substring(0, index);
    }

    /**
     * A null or empty id falls back to the current user's id, so user must be set. Text that does
     * not parse gives -1: "42" gives 42, while "u42" or a value beyond int range gives -1.
     */
    protected int parseUserId(String userId) {
        if (userId == null || userId.isEmpty()) {
            return user.getUserId();
        }
        try {
            return Integer.parseInt(userId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Builds the single-key object {"stream": stream}. buildStreamPayload, buildStreamStatus,
     * buildStreamQuery, buildStreamOptions and buildStreamParams return the same shape.
     */
    protected JsonObject buildStreamRequest(String stream) {
        JsonObject payload = new JsonObject();
        payload.addProperty("stream", stream);
        return payload;
    }

    protected JsonObject buildStreamPayload(String stream) {
        JsonObject payload = new JsonObject();
        payload.addProperty("stream", stream);
        return payload;
    }

    protected JsonObject buildStreamStatus(String stream) {
        JsonObject status = new JsonObject();
        status.addProperty("stream", stream);
        return status;
    }

    protected JsonObject buildStreamQuery(String stream) {
        JsonObject query = new JsonObject();
        query.addProperty("stream", stream);
        return query;
    }

    protected JsonObject buildMediaFlags(boolean audio, boolean video, String stream) {
        JsonObject flagsJson = new JsonObject();
        flagsJson.addProperty("audio", audio);
        flagsJson.addProperty("video", video);
        flagsJson.addProperty("stream", stream);
        return flagsJson;
    }

    protected JsonObject buildStreamOptions(String stream) {
        JsonObject options = new JsonObject();
        options.addProperty("stream", stream);
        return options;
    }

    protected JsonObject buildSizeInfo(int width, int height) {
        JsonObject size = new JsonObject();
        size.addProperty("w", width);
        size.addProperty("h", height);
        return size;
    }

    protected JsonObject buildReasonInfo(String reason) {
        JsonObject reasonJson = new JsonObject();
        reasonJson.addProperty("reason", reason);
        return reasonJson;
    }

    /**
     * The stream key takes the type argument, and audio_enable and video_enable take ifJoin and
     * ifPublish. The device ids are fixed strings. Video size, fps, bitrate and codec, and audio
     * bitrate and codec, are nested under attribute.video and attribute.audio.
     */
    protected JsonObject buildMediaConfig(String stream, String type, boolean audio, boolean video, boolean ifJoin, boolean ifPublish, int w, int h, int fps, int bitrate, String codec, int audioBitrate, String audioCodec) {
        JsonObject config = new JsonObject();
        config.addProperty("microphoneId", "audio device");
        config.addProperty("cameraId", "camera");
        config.addProperty("stream", type);
        config.addProperty("audio", audio);
        config.addProperty("video", video);
        config.addProperty("audio_enable", ifJoin);
        config.addProperty("video_enable", ifPublish);
        JsonObject videoAttr = new JsonObject();
        videoAttr.addProperty("w", w);
        videoAttr.addProperty("h", h);
        videoAttr.addProperty("fps", fps);
        videoAttr.addProperty("bitrate", bitrate);
        videoAttr.addProperty("codec", codec);
        JsonObject audioAttr = new JsonObject();
        audioAttr.addProperty("bitrate", audioBitrate);
        audioAttr.addProperty("codec", audioCodec);
        JsonObject attribute = new JsonObject();
        attribute.add("video", videoAttr);
        attribute.add("audio", audioAttr);
        config.add("attribute", attribute);
        return config;
    }

    protected int getFlags() {
        return flags;
    }

    // Without the base flag every feature counts as enabled
    protected boolean hasQosFlag() {
        // When the base bit is set, flags 3 gives true and flags 1 gives false.
        if (hasBaseFlag()) {
            return hasFlag(flagQos);
        }
        return true;
    }

    /**
     * Follows the same rule as hasQosFlag: flags 0 gives true, 1 gives false, and 5 gives true.
     */
    protected boolean hasRecordFlag() {
        if (hasBaseFlag()) {
            return hasFlag(flagRecord);
        }
        return true;
    }

    /**
     * The direction argument is stored under the key "flow".
     */
    protected JsonObject buildFlowInfo(String user, String stream, int direction) {
        JsonObject flow = new JsonObject();
        flow.addProperty("user", user);
        flow.addProperty("stream", stream);
        flow.addProperty("flow", direction);
        return flow;
    }

    protected JsonObject buildStreamParams(String stream) {
        JsonObject params = new JsonObject();
        params.addProperty("stream", stream);
        return params;
    }

}
