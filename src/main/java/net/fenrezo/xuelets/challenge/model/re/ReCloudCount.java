/*
 * A reply with two counts, the user's integration and the amount consumed, exposed through plain
 * getters and setters. Both are 0 until set.
 */
package net.fenrezo.xuelets.challenge.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class ReCloudCount extends RE_Result {
    private int userIntegration;
    private int consumeIntegration;

    public int getConsumeIntegration() {
        return consumeIntegration;
    }

    public int getUserIntegration() {
        return userIntegration;
    }

    public void setConsumeIntegration(int consumeIntegration) {
        this.consumeIntegration = consumeIntegration;
    }

    public void setUserIntegration(int userIntegration) {
        this.userIntegration = userIntegration;
    }

}
