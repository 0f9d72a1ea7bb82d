package com.lanvatia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lanvatia.common.AiUtil;
import com.lanvatia.core.listeners.ISpeechEngineListener;
import com.lanvatia.core.listeners.RecordListener;
import com.lanvatia.core.listeners.ResultListener;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lanvatia Speech Engine
 *
 */
public class AiSpeechEngine {

    /**
     * Used for the display-metrics and telephony lookups in buildDeviceInfo and as the device-id
     * source for every session.
     */
    private Context context;

    private AudioRecorder recorder;

    private SpeechSession session;

    private String savePath;

    private String appKey;

    private ISpeechEngineListener listener;

    /**
     * Constructor
     *
     * @param context Application context
     * @param config Lanvatia engine init configuration, contains your appKey
     */
    public AiSpeechEngine(Context context, JSONObject config) {
        listener = null;
        this.context = null;
        recorder = null;
        session = null;
        savePath = null;
        appKey = null;

        this.context = context;

        // The recorder and session are created before the Wi-Fi receiver runs, because that
        // receiver writes to session straight away.
        recorder = new AudioRecorder();
        recorder.setRecordListener(recordListener);

        session = new SpeechSession(context, config);
        session.setResultListener(resultListener);

        // Read once here and added as "app.applicationId" to every session json in startRecord.
        appKey = SpeechSession.readString(config, "appKey");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        this.context.registerReceiver(wifiReceiver, intentFilter);
        // Called directly with a null intent so the session gets a network state at once instead
        // of waiting for the first broadcast; the receiver never reads the intent.
        wifiReceiver.onReceive(this.context, null);
    }

    /**
     * Collects OS, build and display fields for "app.device". Any telephony lookup that throws
     * (for example, without phone permission) is swallowed, so the Build and display fields are
     * still returned.
     */
    private JSONObject buildDeviceInfo() {
        JSONObject json = new JSONObject();

        SpeechSession.putValue(json, "Build_VERSION_SDK_INT", Integer.valueOf(Build.VERSION.SDK_INT));
        SpeechSession.putValue(json, "Build_VERSION_RELEASE", Build.VERSION.RELEASE);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SpeechSession.putValue(json, "TelephonyManager_deviceId", telephonyManager.getDeviceId());
            SpeechSession.putValue(json, "TelephonyManager_line1Number", telephonyManager.getLine1Number());
            SpeechSession.putValue(json, "TelephonyManager_simSerialNumber", telephonyManager.getSimSerialNumber());
            SpeechSession.putValue(json, "TelephonyManager_phoneType", Integer.valueOf(telephonyManager.getPhoneType()));
            SpeechSession.putValue(json, "TelephonyManager_deviceSoftwareVersion", telephonyManager.getDeviceSoftwareVersion());
            SpeechSession.putValue(json, "TelephonyManager_simCountryIso", telephonyManager.getSimCountryIso());
        } catch (Exception exception) {
        }

        SpeechSession.putValue(json, "Build_MODEL", Build.MODEL);
        SpeechSession.putValue(json, "Build_DEVICE", Build.DEVICE);
        SpeechSession.putValue(json, "Build_CPU_ABI", Build.CPU_ABI);
        SpeechSession.putValue(json, "Build_HOST", Build.HOST);
        SpeechSession.putValue(json, "Build_BRAND", Build.BRAND);
        SpeechSession.putValue(json, "Build_MANUFACTURER", Build.MANUFACTURER);
        SpeechSession.putValue(json, "Build_PRODUCT", Build.PRODUCT);
        SpeechSession.putValue(json, "Build_FINGERPRINT", Build.FINGERPRINT);
        SpeechSession.putValue(json, "Build_ID", Build.ID);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        SpeechSession.putValue(json, "DisplayMetrics_widthPixels", Integer.valueOf(displayMetrics.widthPixels));
        SpeechSession.putValue(json, "DisplayMetrics_heightPixels", Integer.valueOf(displayMetrics.heightPixels));
        SpeechSession.putValue(json, "DisplayMetrics_density", Float.valueOf(displayMetrics.density));

        return json;

    }

    /**
     * Bridges recorder events: PCM goes to the session, and volume, finish and replay events go to
     * the optional listener.
     */
    private RecordListener recordListener = new RecordListener() {

        @Override
        public final void onVolume(float volume) {
            if (listener != null) {
                listener.onRecording(AiSpeechEngine.this, volume);
            }
        }

        @Override
        public final void onData(byte[] pcm, int size) {
            session.writeAudio(pcm, size);
        }

        @Override
        public final void onFinish(int state) {
            // Only state 0 stops the session here, and stopAfterVad finishes the recorder with
            // state 0 too. Other states are only reported to the listener.
            if (state == 0) {
                session.stop();
            }
            if (listener != null) {
                listener.onFinishRecording(AiSpeechEngine.this, state);
            }
        }

        @Override
        public final void onReplayFinished(int state) {
            if (listener != null) {
                listener.onFinishReplaying(AiSpeechEngine.this, state);
            }
        }

    };

    private ResultListener resultListener = new ResultListener() {

        @Override
        public final void onResponse(String sessionId, String response) {
            // savePath is set only by a replay start and is not cleared here, so once it is set,
            // later responses are also written as "<sessionId>.json" beside the wav files.
            if (savePath != null) {
                String filename = String.format(Locale.CHINA, "%s.json", sessionId);
                AiUtil.writeToFile(joinPath(savePath, filename), response);
            }
            if (listener != null) {
                listener.onReceiveResponseJson(AiSpeechEngine.this, sessionId, response);
            }
        }

        // Status 2 stops recording and the session. Other statuses and malformed json only reach
        // the listener; a parse error is logged first.
        @Override
        public final void onVad(String sessionId, String vad) {
            try {
                JSONObject vadJson = new JSONObject(vad);
                if (vadJson.has("vad_status")) {
                    boolean flag = (vadJson.getInt("vad_status") == 2);
                    if (flag) {
                        stopAfterVad();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onReceiveVadJson(AiSpeechEngine.this, sessionId, vad);
            }
        }

    };

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                session.setNetworkState("1");
            } else {
                session.setNetworkState("0");
            }
        }

    };

    /**
     * Adds a separator only when needed: "a/b" and "a/b/" with "x.wav" both give "a/b/x.wav".
     */
    private static String joinPath(String path1, String path2) {
        return path1.endsWith("/") ? (path1 + path2) : (path1 + "/" + path2);
    }

    /**
     * stop the recording and session when the vad result reports status 2
     */
    private void stopAfterVad() {
        if (recorder.isRecording()) {
            recorder.stopWithState(0);
        }
        if (session.isRunning()) {
            session.stop();
        }
    }

    /**
     * Get current device ID
     *
     * @param context application context
     * @return the generated device id
     */
    public static String getDeviceId(Context context) {
        return SpeechSession.generateDeviceId(context);
    }

    /**
     * get serial number
     *
     * @param context application context
     * @param assessJson the assess json you want to encrypt
     * @return the serial number
     */
    public static String getSerialNum(Context context, String assessJson) {
        String serialNum = null;
        try {
            JSONObject assessJo = new JSONObject(assessJson);
            assessJo.put("deviceId", SpeechSession.generateDeviceId(context));
            serialNum = SpeechSession.encrypt(6, assessJo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return serialNum;
    }

    /**
     * check whether the engine is initialized
     *
     * @return true for successful initialization, otherwise false
     */
    public boolean isInitialized() {
        // True only when both the session and the recorder report success.
        return (session.isInitialized() && recorder.isInitialized());
    }

    /**
     * check whether recording
     *
     * @return true for recording, otherwise false
     */
    public boolean isRecording() {
        return (recorder == null) ? false : recorder.isRecording();
    }

    /**
     * check whether replaying
     *
     * @return true for replaying, otherwise false
     */
    public boolean isReplaying() {
        return (recorder == null) ? false : recorder.isReplaying();
    }

    /**
     * release the underlying resource
     */
    public void release() {
        try {
            context.unregisterReceiver(wifiReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
        recorder.setRecordListener(null);
        recorder.reset();
        recorder.release();
        session.setResultListener((ResultListener) null);
        session.reset();
        session.release();
    }

    /**
     * reset the recorder and session
     */
    public void reset() {
        recorder.reset();
        session.reset();
    }

    /**
     * set the recording and session listener
     *
     * @param listener the listener you want to set
     */
    public void setAiSpeechEngineListener(ISpeechEngineListener listener) {
        this.listener = listener;
    }

    /**
     * start a speech session
     *
     * @param path the replay file path for saving
     * @param silenceTime the max silence time for detection
     * @param appJson the parameters of this speech session
     * @return the session id, null for failure
     */
    public String start(String path, float silenceTime, JSONObject appJson) {
        return this.start(path, false, silenceTime, appJson);
    }

    /**
     * start a speech session
     *
     * @param path the replay file path for saving
     * @param isReplay true to save the replay file, otherwise false
     * @param silenceTime the max silence time for detection
     * @param appJson the parameters of this speech session
     * @return the session id, null for failure
     */
    public String start(String path, boolean isReplay, float silenceTime,
                        JSONObject appJson) {
        return this.start(path, isReplay, silenceTime, appJson, false);
    }

    /**
     * start a speech session
     *
     * @param path the replay file path for saving
     * @param isReplay true to save the replay file, otherwise false
     * @param silenceTime the max silence time for detection
     * @param appJson the parameters of this speech session
     * @param isVad has vad or not
     * @return the session id, null for failure
     */
    public String start(String path, boolean isReplay, float silenceTime,
                        JSONObject appJson, boolean isVad) {

        JSONObject sessionJson = new JSONObject();
        try {
            JSONObject application = new JSONObject();
            application.put("userId", SpeechSession.generateDeviceId(context));

            sessionJson.put("app", application);

            JSONObject audio = new JSONObject();

            audio.put("audioType", "wav");
            audio.put("sampleRate", 16000);
            audio.put("channel", 1);
            audio.put("sampleBytes", 2);

            sessionJson.put("audio", audio);
            sessionJson.put("request", appJson);
            // VAD sessions also turn volume reporting off.
            if (isVad) {
                sessionJson.put("vadEnable", 1);
                sessionJson.put("volumeEnable", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this.startRecord(path, isReplay, silenceTime, sessionJson);
    }

    /**
     * start a speech session from a complete session json, without saving the replay file
     *
     * @param path the recording path
     * @param silenceTime passed to the recorder
     * @param sessionJson the complete session json
     * @return the session id, null for failure
     */
    public String startRecord(String path, float silenceTime, JSONObject sessionJson) {
        return this.startRecord(path, false, silenceTime, sessionJson);
    }

    /**
     * Starts the session first, then the recorder. The caller's sessionJson is changed in place:
     * "app" gains applicationId and device info.
     */
    public String startRecord(String path, boolean isReplay, float silenceTime,
                              JSONObject sessionJson) {
        boolean vadEnable = false;

        // Only an integer 1 turns VAD on. A missing or non-integer value leaves it off.
        if (sessionJson.has("vadEnable")) {
            try {
                if (sessionJson.getInt("vadEnable") == 1) {
                    vadEnable = true;
                }
            } catch (JSONException jsonException) {
                // treated as vad disabled
            }
        }
        if (sessionJson.has("app") != true) {
            SpeechSession.putValue(sessionJson, "app", new JSONObject());
        }
        try {
            JSONObject application = sessionJson.getJSONObject("app");
            application.put("applicationId", appKey);
            application.put("device", buildDeviceInfo());
            sessionJson.put("app", application);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        String startJson = sessionJson.toString();
        String sessionID = session.start(startJson, vadEnable);

        if (sessionID != null) {
            // With replay on, path is a directory and the file becomes "<sessionId>.wav". Without
            // replay, path is used as given and savePath is left as it was.
            if (isReplay) {
                savePath = path;
                String filename = String.format(Locale.CHINA, "%s.wav", sessionID);
                path = joinPath(path, filename);
            }
            // A non-zero recorder result stops the session already started, so no session is left
            // running without audio, and null is returned.
            if (recorder.start(path, silenceTime) != 0) {
                session.stop();
                sessionID = null;
            }
        }

        return sessionID;
    }

    /**
     * start to replay
     */
    public void startReplay() {
        recorder.startReplay();
    }

    /**
     * stop the recording and session
     */
    public void stop() {
        if (recorder.isRecording()) {
            recorder.stop();
        }
        if (session.isRunning()) {
            session.stop();
        }
    }

    /**
     * stop to replay
     */
    public void stopReplay() {
        recorder.stopReplay();
    }

}
