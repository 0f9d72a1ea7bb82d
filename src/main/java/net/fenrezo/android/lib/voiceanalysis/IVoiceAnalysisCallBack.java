package net.fenrezo.android.lib.voiceanalysis;

import org.json.JSONObject;

/**
 * Results of one spoken-English recording: started, scored (score and the engine's result), or failed.
 */
public interface IVoiceAnalysisCallBack {

    void onAnalysisStart();

    void onAnalysisSuccess(int score, JSONObject result);

    void onAnalysisFail();
}
