package net.fenrezo.ensentol.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * listenEnglish/analysisAnswer: whether a dictation answer is right ("1") and the marked-up
 * explanation (HTML, wrong letters struck through).
 */
public class RE_AnalysisAnswer extends RE_Result {

    private String result;
    private String desc;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
