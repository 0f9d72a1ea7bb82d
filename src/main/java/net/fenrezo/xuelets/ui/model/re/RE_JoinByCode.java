package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The reply to joining a class by its class code; result is handed to the join state screen.
 */
public class RE_JoinByCode extends RE_Result {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
