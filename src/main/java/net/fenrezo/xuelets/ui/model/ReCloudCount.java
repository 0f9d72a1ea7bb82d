/*
 * Adds two int counts, consumeIntegration and userIntegration, to RE_Result. Both default to 0
 * when never set, so a zero can't be told apart from a missing value.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReCloudCount extends RE_Result{
    private int consumeIntegration;
    private int userIntegration;

    public int getConsumeIntegration() {
        return consumeIntegration;
    }

    public void setConsumeIntegration(int consumeIntegration) {
        this.consumeIntegration = consumeIntegration;
    }

    public int getUserIntegration() {
        return userIntegration;
    }

    public void setUserIntegration(int userIntegration) {
        this.userIntegration = userIntegration;
    }
}
