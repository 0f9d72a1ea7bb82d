/*
 * Scores a spoken English sentence by streaming recorder audio into a native AIEngine handle and
 * relaying the engine's JSON replies. init registers the singleton as the MP3Recorder's data
 * listener and creates the handle. startRecord opens a session with the reference text from
 * setRefText, each onData call feeds one buffer, and stopRecord ends the session. Replies arrive
 * in the callback, where errors become toasts and the overall score goes to the result listener;
 * both are posted to the main thread. onDestroy frees the handle and drops the context and
 * listener, so init must run again before the next session.
 */
package net.fenrezo.xuelets.utils.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanvatia.AIEngine;
import com.lanvatia.AIEngineHelper;
import com.czt.mp3recorder.MP3Recorder;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.xuelets.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AIEngineRecordHelper implements MP3Recorder.DataListener {
    /**
     * Bound to the main looper, so toasts and listener calls made from engine callbacks run on the
     * main thread.
     */
    private Handler mMainThreadHandler;

    /**
     * 应用密钥 appKey
     * */
    public static String appKey = "YOUR_APP_KEY";

    /**
     * 应用服务器端   secretKey
     * */
    public static String secretKey = "YOUR_SECRET_KEY";

    /**
     * engine句柄
     * */
    private long engine = 0;

    private static AIEngineRecordHelper instance = new AIEngineRecordHelper();
    private Context context;
    /**
     * Held weakly, so a listener that has been garbage-collected simply misses the score.
     */
    private WeakReference<OnResultCallbackListener> mOnResultCallbackListener;
    private String mRefText;

    private AIEngineRecordHelper() {
        mMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public static AIEngineRecordHelper getInstance() {
        return instance;
    }

    public void init(MP3Recorder mRecorder, Context context) {
        if (mRecorder != null) {
            mRecorder.setDataListener(this);
        }
        this.context = context;
        onCreate();
    }

    /**
     * 创建engine句柄
     * */
    public void onCreate() {
        // The handle is created only once; later calls do nothing until onDestroy resets it to 0.
        if (engine == 0) {
            byte[] saveDeviceId = new byte[1024];
            AIEngine.aiengine_get_device_id(saveDeviceId, context);
            String deviceId = new String(saveDeviceId).trim();
            String provisionPath = AIEngineHelper.extractResourceOnce(context, "aiengine.provision");
            String cfg = String.format(
                    "{\"appKey\": \"%s\", \"secretKey\": \"%s\", \"provision\": \"%s\", " +
                            "\"cloud\": {\"enable\":1,\"server\": \"ws://cloud.lanvatia.com:8080\"}}",
                    appKey,
                    secretKey,
                    provisionPath);
            engine = AIEngine.aiengine_new(cfg, context);
        }
    }

    /**
     * 录音数据送入engine
     * */
    @Override
    public void onData(byte[] buffer, int size) {
        //feed
        AIEngine.aiengine_feed(engine, buffer, size);
    }

    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {

        @Override
        public int run(byte[] usrdata, int id, byte[] data, int size) {
            //分数、音频url等业务数据回调接口
            if (id == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                // Decodes only the first size bytes, and trim removes any trailing NUL or
                // whitespace characters.
                String json = new String(data, 0, size).trim();
                try {
                    checkOutResult(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.v("AIEngineRecordHelper","run result"+ json);
            }
            // Returns 0 for every message; messages that are not JSON are ignored.
            return 0;
        }
    };

    private void checkOutResult(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) return;
        JSONObject jsonError = new JSONObject(json);
        // An errId of 60010 shows the network-connection string and returns at once, skipping the
        // result check. Any other errId shows the reply's error text, if there is any, and then
        // still falls through to the result check.
        if (jsonError.has("errId")) {
            int errId = jsonError.getInt("errId");
            switch (errId) {
                case 60010:
                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null) {
                                Toast.makeText(context, R.string.xl_en_sent_error_net_connect, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    return;
            }
            if (jsonError.has("error")) {
                final String error = jsonError.getString("error");
                if (!TextUtils.isEmpty(error)) {
                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null) {
                                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
        // The overall score is posted to the main thread and delivered only while the weakly held
        // listener is still alive.
        if (jsonError.has("result")) {
            JSONObject jsonResult = jsonError.getJSONObject("result");
            if (jsonResult != null && jsonResult.has("overall")) {
                final int score = jsonResult.getInt("overall");
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonUtil.isRefNotNull(mOnResultCallbackListener)) {
                            mOnResultCallbackListener.get().onResult(score);
                        }
                    }
                });
            }
        }
    }

    /**
     * 销毁engine句柄
     * */
    public void onDestroy() {
        // Freeing only a non-zero handle and resetting it to 0 makes repeated onDestroy calls
        // harmless and lets onCreate build a fresh handle.
        if (engine != 0) {
            AIEngine.aiengine_delete(engine);
            engine = 0;
        }
        setOnResultCallbackListener(null);
        this.context = null;
    }

    public void setOnResultCallbackListener(OnResultCallbackListener onResultCallbackListener) {
        if (onResultCallbackListener == null) {
            mOnResultCallbackListener = null;
            return;
        }
        mOnResultCallbackListener = new WeakReference<>(onResultCallbackListener);
    }

    public void setRefText(String refText) {
        mRefText = refText;
    }

    @Override
    public void startRecord() {
        byte[] usrdata = new byte[64];
        String coreType = "en.sent.score";
        // refText 经 JSON 转义后带引号写入
        String cfg = String.format(
                "{\"coreProvideType\": \"cloud\", " +
                        "\"app\": {\"userId\": \"%s\"}, " +
                        "\"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, " +
                        "\"request\": {\"coreType\": \"%s\", \"refText\":%s, \"rank\": 100,\"attachAudioUrl\": 1}}",
                XLEnSentContext.getInstance().getUserId(), coreType, JSONObject.quote(mRefText));
        //start
        AIEngine.aiengine_start(engine, cfg, usrdata, callback, this);
    }

    @Override
    public void stopRecord() {
        //stop
        AIEngine.aiengine_stop(engine);
    }

    /**
     * 按小端序将short写入两个字节
     */
    public static void putShort(byte b[], short v, int offset) {
        // Writes the low byte first: v = 0x1234 at offset 0 gives b[0] = 0x34 and b[1] = 0x12.
        b[offset + 1] = (byte) (v >> 8 );
        b[offset + 0] = (byte) (v >> 0);
    }

    public interface OnResultCallbackListener {
        void onResult(int result);
    }
}
