/*
 * Records speech, feeds it to the AIEngine native scoring engine, and reports recorder events and
 * score results to one XLLanvatiaListener. onCreate sets up the engine and an AIRecorder on a
 * single worker thread. Until both exist, start, stop, playback and stopPlayback return false.
 * Once recording starts, the recorder callback opens an engine session for refText, feeds it each
 * audio chunk and stops it when recording ends. The engine callback then stops the recorder and
 * passes the JSON result to the listener unless cancel was called.
 */
package net.fenrezo.ensentol.lanvatia;

import android.content.Context;
import android.util.Log;

import com.lanvatia.AIEngine;
import com.lanvatia.AIEngineHelper;
import com.lanvatia.android.AIRecorder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.ensentol.XLEnSentContext;

public class XLEnSentHelper {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static XLEnSentHelper xlEnSentHelper;

    /**
     * 新英语句子打分配置信息
     */
    public static String appKey = "YOUR_APP_KEY";
    public static String secretKey = "YOUR_SECRET_KEY";
    private static String TAG = "Lanvatia";
    /**
     * 录音接口参数
     */
    private XLLanvatiaListener listener;
    /**
     * Set when recording stops and when the engine returns JSON; their difference is logged as the
     * wait for the result.
     */
    private long waitStartTime;
    private long waitEndTime;
    /**
     * A single thread, so engine setup and deletion run one at a time in the order they are
     * submitted.
     */
    private ExecutorService workerThread = Executors.newFixedThreadPool(1);
    private AIRecorder recorder = null;
    //引擎接口参数
    private long engine = 0;
    private String deviceId = "";
    //语音打分参数
    private String refText = "";
    /**
     * Set by cancel and cleared by start; while true, a result is dropped instead of reaching the
     * listener.
     */
    private boolean isCancel = false;

    public static XLEnSentHelper getInstance() {
        if (xlEnSentHelper == null) {
            xlEnSentHelper = new XLEnSentHelper();
        }
        return xlEnSentHelper;
    }

    // Escapes backslashes and quotes so the text can be embedded in a JSON string literal
    private static String escapeJson(String text) {
        // String.valueOf turns null into the text null instead of failing. Backslashes are doubled
        // first so that the ones added before quotes stay single; say "hi" becomes say \"hi\".
        String value = String.valueOf(text);
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public void cancel() {
        isCancel = true;
    }

    public boolean isRecording() {
        return engine != 0 && recorder != null && recorder.isRecording();
    }

    public boolean isReplaying() {
        return engine != 0 && recorder != null && recorder.isReplaying();
    }

    public void onCreate(final Context context) {
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // Repeats every 500 ms until both the engine handle and the recorder exist. This
                // loop holds the only worker thread, so later tasks such as engine deletion wait
                // for it.
                while (true) {
                    if (engine == 0) {
                        // The native call fills a fixed 1024-byte buffer; trim removes the zero
                        // bytes left after the id.
                        byte[] device_id = new byte[1024];
                        AIEngine.aiengine_get_device_id(device_id, context);
                        deviceId = new String(device_id).trim();
                        Log.d(TAG, "deviceId: " + deviceId);

                        String provisionPath = AIEngineHelper.extractResourceOnce(context, "aiengine.provision");
                        Log.d(TAG, "provisionPath:" + provisionPath);

                        String aiengine_config = String.format(
                                "{\"appKey\": \"%s\", " +
                                        "\"secretKey\": \"%s\", " +
                                        "\"provision\": \"%s\", " +
                                        "\"cloud\": {\"enable\":1,\"server\": \"ws://cloud.lanvatia.com:8080\"}}",
                                appKey, secretKey, provisionPath);
                        // A 0 handle counts as not created, so the loop repeats the whole setup,
                        // device id and config included.
                        engine = AIEngine.aiengine_new(aiengine_config, context);
                        Log.d(TAG, "aiengine: " + engine);
                    }
                    if (recorder == null) {
                        recorder = new AIRecorder();
                        Log.d(TAG, "airecorder: " + recorder);
                    }
                    if (recorder == null || engine == 0) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    break;
                }
            }
        });
    }

    public void onCreate(Context context, XLLanvatiaListener listener) {
        this.listener = listener;
        onCreate(context);
    }

    public void onDestroy() {
        // Copies the handle before the field is zeroed, so the queued deletion frees this engine
        // while other methods already see 0.
        final long now_engine = engine;
        if (engine != 0) {
            runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    AIEngine.aiengine_delete(now_engine);
                    Log.d(TAG, "engine deleted: " + now_engine);
                }
            });
            engine = 0;
        }
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        listener = null;
    }

    public boolean playback() {
        // Playback start and stop are reported through recorderCallback to the listener.
        if (engine != 0 && recorder != null) {
            recorder.playback(recorderCallback);
            return true;
        }
        return false;
    }

    public void runOnWorkerThread(Runnable runnable) {
        workerThread.execute(runnable);
    }

    public void setListener(XLLanvatiaListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true even when nothing is set because the recorder or the path is missing.
     */
    public boolean setWavPath(String path) {
        if (recorder != null && path != null) {
            recorder.setWavPath(path);
        }
        return true;
    }

    public boolean start(String savePath, String refText) {
        return start(savePath, refText, -1);
    }

    public boolean start(String savePath, String refText, long stopTime) {
        if (engine != 0 && recorder != null) {
            // Clears an earlier cancel and stores the sentence before recording, because onStarted
            // reads refText to open the session.
            isCancel = false;
            this.refText = refText;
            recorder.start(savePath, recorderCallback, stopTime);
            return true;
        }
        return false;
    }

    public boolean stop() {
        if (engine != 0 && recorder != null) {
            recorder.stop();
            return true;
        }
        return false;
    }

    public boolean stopPlayback() {
        if (engine != 0 && recorder != null) {
            recorder.stopPlayback();
            return true;
        }
        return false;

    }

    /**
     * 录音回调
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {

        // Each recorded chunk goes straight into the engine session opened in onStarted.
        @Override
        public void onData(byte[] data, int size) {
            /**
             * 发送数据
             */
            AIEngine.aiengine_feed(engine, data, size);
        }

        @Override
        public void onPlaybackStarted() {
            if (listener != null) {
                listener.onPlaybackStarted();
            }
        }

        @Override
        public void onPlaybackStopped() {
            if (listener != null) {
                listener.onPlaybackStopped();
            }
        }

        @Override
        public void onStarted() {
            /**
             * 开始引擎请求
             */
            byte[] user_data = new byte[64];
            // Asks for cloud sentence scoring of mono WAV at 16000 Hz with 2 bytes per sample.
            // refText is escaped so quotes in the sentence keep the JSON valid.
            String aiengine_param = "{\"coreProvideType\": \"cloud\", " +
                    "\"app\": {\"userId\": \"" + XLEnSentContext.getInstance().getUserId_2() + "\"}, " +
                    "\"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, " +
                    "\"request\": {\"coreType\": \"en.sent.score\", \"refText\":\"" + escapeJson(refText) + "\", \"rank\": 100, \"attachAudioUrl\": 1}}";
            // Registers callback to receive the result. The return code is only logged, so the
            // listener's onStarted runs whether or not the start succeeded.
            int ret = AIEngine.aiengine_start(engine, aiengine_param, user_data, callback, this);
            Log.d(TAG, "engine start: " + ret);
            Log.d(TAG, "engine param: " + aiengine_param);
            if (listener != null) {
                listener.onStarted();
            }
        }

        /**
         * 录音停止
         */
        @Override
        public void onStopped() {
            // Ends the engine session and marks the start of the wait that the engine callback
            // measures.
            AIEngine.aiengine_stop(engine);
            waitStartTime = System.currentTimeMillis();
            Log.d(TAG, "engine stopped");
            if (listener != null) {
                listener.onStopped();
            }
        }

        @Override
        public void onTimeOut() {
            if (listener != null) {
                listener.onTimeOut();
            }
        }
    };
    /**
     * 引擎返回回调
     */
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {

        // Only JSON messages are handled; other types are ignored, and 0 is returned in every
        // case.
        public int run(byte[] id, int type, byte[] data, int size) {
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                String result = new String(data, 0, size).trim();
                // A result stops any recording or playback still running, even after cancel.
                if (recorder.isRecording() || recorder.isReplaying()) {
                    recorder.stop();
                }
                waitEndTime = System.currentTimeMillis();
                Log.d(TAG, "wait time for result: " + (waitEndTime - waitStartTime));
                // Cancel only suppresses delivery; the result has already arrived and the recorder
                // has already been stopped.
                if (!isCancel) {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            }
            return 0;
        }
    };


    public interface XLLanvatiaListener {
        public void onStarted();

        public void onStopped();

        public void onTimeOut();

        public void onPlaybackStarted();

        public void onPlaybackStopped();

        /**
         * Receives the engine's trimmed JSON text as is, without parsing.
         */
        public void onResult(String jsonString);
    }
}
